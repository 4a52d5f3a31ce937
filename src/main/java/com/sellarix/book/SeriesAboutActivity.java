/*
 * Shows one series taken from AccountManager by the id in the launching intent, builds most of its
 * content views in code, and runs the prize-claim flows. onCreate reads the extras, loads the
 * series, wires the back and prize buttons, then calls resetData to add the text and header image.
 * When the "complete" extra is "1", it also calls gatherComplete to add the certificate, action
 * buttons and one-time coupon. Images arrive through fuback, keyed by the tag passed to getImage.
 * Prize claims post through HttpPostJson to prizeHandler or offlineHandler; a status of 0 hides
 * the prize button and records the prize in AccountManager.
 */
package com.sellarix.book;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.bean.NormalResultBean;
import com.sellarix.bean.PrizeResultBean;
import com.sellarix.d3dloader.CachedResource;
import com.sellarix.data.AccountManager;
import com.sellarix.data.ButterflySeries;
import com.sellarix.data.SeriesManager;
import com.sellarix.http.DebugUtil;
import com.sellarix.http.HttpHandlerString;
import com.sellarix.http.HttpPostJson;
import com.sellarix.http.JsonParserManager;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.CaptureActivity;

import java.io.File;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class SeriesAboutActivity extends Activity implements CachedResource.MyCallInterface {
	/**
	 * Raw value of the "complete" extra; only the exact string "1" turns on the completion
	 * content, and null leaves it off.
	 */
	String complete;
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.series_about);
		// Screen density turns fixed sizes into pixels, e.g. at density 2.0 the 42-unit button
		// height becomes 84 px.
		density = getResources()
		.getDisplayMetrics().density;
		btn_width = (int) (42 * density);
		Intent intent = getIntent();
		currentSeriesId = intent.getStringExtra("currentSeriesId");
		ifPrize = intent.getIntExtra("ifprize", 0);
		complete = intent.getStringExtra("complete");
		// Every later step reads this series object, so a null here would fail at the first getter
		// in the prize listener or resetData.
		myButterflySeries = AccountManager.getInstance(this).getSeriesDetail(
				currentSeriesId);
		onetitlelabel  = (TextView)findViewById(R.id.onetitlelabel);
		Button back_btn = (Button)findViewById(R.id.backbutton);
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Navigation goes through the shared activity group rather than finish(), so the
				// group decides which screen comes back.
				BookActivityGroup.group.back();
			}
		});
		
		// prizeBtn must be assigned before resetData, because resetData changes its visibility.
		prizeBtn = (Button)findViewById(R.id.series_prize_btn);
		prizeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("series", "getPrizetype = " + myButterflySeries.getPrizetype());
				// The prize type picks the claim flow: 7 opens the offline form, 6 and 10 open the
				// code scanner, and any other value opens the in-app confirm dialog.
				if (myButterflySeries.getPrizetype() == 7) {
					showOfflinePrizeDialog();
				} else if (myButterflySeries.getPrizetype() == 6 || myButterflySeries.getPrizetype() == 10) {
					Global.getInstance().setisshow(true); 
					Intent openCameraIntent= new Intent(SeriesAboutActivity.this,CaptureActivity.class);
					openCameraIntent.putExtra("flag", myButterflySeries.getPrizetype());
					// The scanner is started through the activity group, so its result goes to the
					// group; prizeScan below is the method that posts a scanned code.
					BookActivityGroup.group.startActivityForResult(openCameraIntent, 1003);
				} else {
					showPrizeDialog();
				}
			}
		});
		
		// resetData creates fullcontentlayout and cachedResourceDown, which gatherComplete uses,
		// so this order must stay.
		resetData();
		if (complete != null && complete.equals("1")) {
			gatherComplete();
		}
	}
	/**
	 * Fills the header and the first content views, and decides prize-button visibility from
	 * ifPrize and complete.
	 */
	private void resetData() {
		onetitlelabel.setText(myButterflySeries.getName());
		useredlayout = (RelativeLayout) findViewById(R.id.userbutterflych);
		// The loader calls back into fuback on this activity; the tags 1 to 4 used with getImage
		// in this class match the cases there.
		cachedResourceDown = new CachedResource(this);
		fullcontentlayout = (LinearLayout) findViewById(R.id.fullcontentlayout);
		explaintext = new TextView(this);
		fullcontentlayout.addView(explaintext);
		explaintext.setTextColor(Color.BLACK);
		explaintext.setVisibility(View.GONE);
		// The explanation text is shown only when it is non-empty and the screen is not in prize
		// mode; otherwise the view stays in the layout but GONE.
		if (myButterflySeries.getWord() != null&&!myButterflySeries.getWord().equals("")&&ifPrize == 0) {

			explaintext.setText(myButterflySeries.getWord());
			explaintext.setVisibility(View.VISIBLE);
		}
		// The header image is added only in prize mode or completion mode, at a fixed height of
		// 380 units (760 px at density 2.0), and tag 1 routes it to iconImg.
		if (myButterflySeries.getImg() != null) {
			if (ifPrize == 1) {
				iconImg = new ImageView(this);
				iconImg.setScaleType(ImageView.ScaleType.FIT_XY);
				fullcontentlayout.addView(iconImg,
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								(int) (380 * density)));
				cachedResourceDown
						.getImage(myButterflySeries.getImg(), 1);
			} else if (complete != null && complete.equals("1")){
				iconImg = new ImageView(this);
				iconImg.setScaleType(ImageView.ScaleType.FIT_XY);
				fullcontentlayout.addView(iconImg,
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								(int) (380 * density)));
				cachedResourceDown
						.getImage(myButterflySeries.getImg(), 1);

				// In completion mode without prize mode, the prize button is hidden.
				prizeBtn.setVisibility(View.GONE);
			}
		}
		// Because the completion branch is an else-if, ifPrize 1 always wins and the prize button
		// is shown even when complete is "1".
		if (ifPrize == 1) {
			prizeBtn.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * Read from the "ifprize" extra with a default of 0; the value 1 turns on prize mode.
	 */
	int ifPrize = 0;
	/**
	 * Appends the completion content to fullcontentlayout in a fixed order: congratulations image,
	 * then each labelled button whose label is non-null, then the coupon button and the series
	 * image, and finally the coupon overlay wiring.
	 */
	private void gatherComplete() {
		bacbutton = new Button(this);
		bacbutton
				.setBackgroundResource(R.drawable.coupon_back);
		bacbutton.setClickable(true);
		ImageView congratulationsImg = new ImageView(this);
		congratulationsImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
		fullcontentlayout.addView(congratulationsImg,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

		Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.congratulations);
		BitmapDrawable bmp1 = new BitmapDrawable(bitmap1);
		congratulationsImg.setImageDrawable(bmp1);

		// Tag 2 only stores the certificate bitmap in dimg1; nothing is displayed until the save
		// button is used.
		if(myButterflySeries.getCertif() != null){
			cachedResourceDown.getImage(
					myButterflySeries.getCertif(), 2);
		}
		// 保存说明书图片
		System.out.println("===gatherComplete*****************===="+ myButterflySeries.getLabel_cert());
		if (myButterflySeries.getLabel_cert() != null) {
			System.out.println("==保存说明书图片按钮===");
			Button safebutton = new Button(this);
			safebutton
					.setBackgroundResource(R.xml.pg_blank_btn);
			safebutton.setClickable(true);
			safebutton.setText(myButterflySeries.getLabel_cert());
			safebutton.setTextColor(0xff87ceff);

			safebutton.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {

					// safeimg reports failure silently, so the toast appears only when the gallery
					// write succeeded.
					if (dimg1 != null && safeimg(dimg1)) {
						Toast toast = Toast.makeText(getApplicationContext(),
								"成功保存图片到相册了!", Toast.LENGTH_LONG);
						toast.show();
					}
				}
			});

			LinearLayout.LayoutParams llo = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, btn_width);
			// The top margin is in raw pixels and is not scaled by density, unlike the button
			// height.
			llo.topMargin = 15;
			fullcontentlayout.addView(safebutton, llo);
		}

		if (myButterflySeries.getLabel_form() != null) {
			Button safebutton = new Button(this);
			safebutton.setBackgroundResource(R.drawable.pg_blank_btn);
			safebutton.setClickable(true);
			safebutton.setText(myButterflySeries.getLabel_form());
			safebutton.setTextColor(0xff87ceff);
			safebutton.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					// Each external launch from this screen sets the same Global flag first, as
					// the scanner path does.
					Global.getInstance().setisshow(true);
					Intent it = new Intent(
							"android.intent.action.VIEW",Uri.parse(myButterflySeries.getFormurl()));
					// The form URL is opened by whatever app handles a VIEW intent for it, started
					// through the activity group.
					BookActivityGroup.group.startActivity(it);
				}
			});
			LinearLayout.LayoutParams llo = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, btn_width);
			llo.topMargin = 15;
			fullcontentlayout.addView(safebutton, llo);
		}

		if (myButterflySeries.getLabel_link() != null) {
			Button safebutton = new Button(this);
			safebutton.setBackgroundResource(R.drawable.pg_blank_btn);
			safebutton.setClickable(true);
			safebutton.setText(myButterflySeries.getLabel_link());
			safebutton.setTextColor(0xff87ceff);

			safebutton.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					Global.getInstance().setisshow(true);
					Intent it = new Intent(
							"android.intent.action.VIEW",Uri.parse(myButterflySeries.getWeburl()));
					BookActivityGroup.group.startActivity(it);
				}
			});

			LinearLayout.LayoutParams llo = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, btn_width);
			llo.topMargin = 15;
			fullcontentlayout.addView(safebutton, llo);
		}

		if (myButterflySeries.getLabel_movie() != null) {
			Button safebutton = new Button(this);
			safebutton.setBackgroundResource(R.drawable.pg_blank_btn);
			safebutton.setClickable(true);
			safebutton.setText(myButterflySeries.getLabel_movie());
			safebutton.setTextColor(0xff87ceff);
			safebutton.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					Global.getInstance().setisshow(true);
					Intent it = new Intent();
					it.setAction(android.content.Intent.ACTION_VIEW);
					// FLAG_ACTIVITY_CLEAR_TOP is set only on the movie intent, not on the other
					// external launches.
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					System.out.println("====myButterflySeries.getMovieurl()===" + myButterflySeries.getMovieurl());
					Uri uri = Uri.parse(myButterflySeries.getMovieurl());

					// The URI and type are set together because setData and setType each clear the
					// other.
					it.setDataAndType(uri, "video");

					BookActivityGroup.group.startActivity(it);
				}
			});

			LinearLayout.LayoutParams llo = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, btn_width);
			llo.topMargin = 15;
			fullcontentlayout.addView(safebutton, llo);
		}

		if (myButterflySeries.getLabel_tel() != null) {
			Button safebutton = new Button(this);
			safebutton.setBackgroundResource(R.drawable.pg_blank_btn);
			safebutton.setClickable(true);
			safebutton.setText(myButterflySeries.getLabel_tel());
			safebutton.setTextColor(0xff87ceff);
			safebutton.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					Global.getInstance().setisshow(true);
					// ACTION_CALL needs the CALL_PHONE permission
					Intent intent = new Intent("android.intent.action.CALL",
							Uri.parse("tel:" + myButterflySeries.getTel()));
					BookActivityGroup.group.startActivity(intent);
				}
			});

			LinearLayout.LayoutParams llo = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, btn_width);
			llo.topMargin = 15;
			fullcontentlayout.addView(safebutton, llo);
		}

		// Tag 3 puts the coupon image into imageView1 inside the coupon overlay, so it is ready
		// before the overlay is opened.
		if (myButterflySeries.getOne_time_coupon() != null) {
			cachedResourceDown.getImage(
					myButterflySeries.getOne_time_coupon(), 3);
		}

		// The one-time coupon button appears only while the coupon is unused; once used, the stamp
		// added below is shown instead.
		if (myButterflySeries.getLabel_onetime() != null
				&& !myButterflySeries.getUsed_coupon()) {

			// Kept in a field so the dialog's Yes handler can hide it after the coupon is opened.
			yhqsafebutton = new Button(this);
			yhqsafebutton
					.setBackgroundResource(R.drawable.pg_blank_btn);
			yhqsafebutton.setClickable(true);
			yhqsafebutton.setText(myButterflySeries.getLabel_onetime());
			yhqsafebutton.setTextColor(0xff87ceff);
			yhqsafebutton.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					// Each dialog here uses the parent activity as its context, since this
					// activity runs inside the activity group.
					AlertDialog dialog = new AlertDialog.Builder(
							getParent()).create();
					dialog
							.setMessage("这张优惠券只能使用一次,并在打开后只显示30分钟，您希望现在使用吗？");

					// Yes swaps the screen to the coupon overlay, hides the main content, and
					// shows an expiry time 30 minutes ahead, e.g. opened at 14:05:00 it shows
					// 14:35:00 of the same day.
					dialog.setButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							yhqlo.setVisibility(View.VISIBLE);
							fullcontentlayout.setVisibility(View.GONE);
							bacbutton.setVisibility(View.GONE);
							Calendar afterTime = Calendar.getInstance();
							afterTime.add(Calendar.MINUTE, 30);
							// yhqdata is only formatted for display here; nothing in this class
							// reads it later.
							yhqdata = afterTime.getTime();

							TextView outtime = (TextView) findViewById(R.id.timetextView);
									SimpleDateFormat df = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									String timeStr2 = df.format(yhqdata);
									outtime.setText(timeStr2);
									yhqsafebutton.setVisibility(View.GONE);
						}
					});
					dialog.setButton2("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// If user click no
									// then dialog box
									// is canceled.
									return;
								}
							});
					dialog.show();
				}
			});
			LinearLayout.LayoutParams llo = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, btn_width);
			llo.topMargin = 15;
			fullcontentlayout.addView(yhqsafebutton, llo);
		}

		// Tag 4 fills downloadimg1, a second copy of the series image shown below the buttons at
		// its natural height.
		if (myButterflySeries.getImg() != null) {

			downloadimg1 = new ImageView(this);
			downloadimg1.setScaleType(ImageView.ScaleType.FIT_CENTER);
			fullcontentlayout.addView(downloadimg1,
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			cachedResourceDown
					.getImage(myButterflySeries.getImg(), 4);
		}

		// The overlay is looked up after the listeners above are created; they read the field only
		// when clicked, so it is set by then.
		yhqlo = (RelativeLayout) findViewById(R.id.yhqlayout);
		yhqlo.setVisibility(View.GONE);
		if (myButterflySeries.getUsed_coupon()) {
			ImageView usedyhq = new ImageView(this);
			Bitmap bitmap4 = BitmapFactory.decodeResource(getResources(),
					R.drawable.coupon_used);
			BitmapDrawable bmp4 = new BitmapDrawable(bitmap4);
			usedyhq.setImageDrawable(bmp4);
			useredlayout.addView(usedyhq);
		}

		// The close button is wired even when no coupon exists, but it is only reachable once the
		// overlay has been shown.
		Button yhqback = (Button) findViewById(R.id.coupon_close);
		yhqback.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				AlertDialog dialog = new AlertDialog.Builder(getParent()).create();
				dialog.setMessage("优惠券在关闭后将不能再打开，您确认要关闭吗？");

				dialog.setButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						yhqlo.setVisibility(View.GONE);
						fullcontentlayout.setVisibility(View.VISIBLE);
						bacbutton.setVisibility(View.VISIBLE);

						// The used flag is set on the shared series object and saved through
						// SeriesManager, so a rebuild of this screen takes the used branch above.
						myButterflySeries.setUsed_coupon(true);
						SeriesManager.usebutterfly(SeriesAboutActivity.this,
								myButterflySeries);
						ImageView usedyhq = new ImageView(
								SeriesAboutActivity.this);
						Bitmap bitmap4 = BitmapFactory.decodeResource(
								getResources(), R.drawable.coupon_used);
						BitmapDrawable bmp4 = new BitmapDrawable(bitmap4);
						usedyhq.setImageDrawable(bmp4);
						// The stamp is added now so the screen matches the saved state without
						// being rebuilt.
						useredlayout.addView(usedyhq);
					}
				});

				dialog.setButton2("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// If user click no
						// then dialog box is canceled.
						return;
					}
				});
				dialog.show();
			}
		});
	}
	/**
	 * bacbutton has its visibility toggled by the coupon dialogs.
	 */
	Button bacbutton;
	CachedResource cachedResourceDown; 
	float density;
	ButterflySeries myButterflySeries;
	TextView explaintext;
	String currentSeriesId;
	ImageView iconImg;
	LinearLayout fullcontentlayout;
	int btn_width;
	Button yhqsafebutton;
	/**
	 * Certificate bitmap saved by fuback tag 2 and read by the save button.
	 */
	Bitmap dimg1;
	ImageView downloadimg1;
	RelativeLayout yhqlo;
	RelativeLayout useredlayout;
	/**
	 * Expiry time of the opened coupon, shown in timetextView.
	 */
	Date yhqdata;
	TextView onetitlelabel; 
	/**
	 * Writes the bitmap to the device gallery as a JPEG and returns true only if the whole write
	 * completed.
	 */
	public boolean safeimg(Bitmap mBmpForSave) {
		boolean success = false;
		ContentValues values = new ContentValues(8);

		// The current time becomes both the title and the display name, so two saves in the same
		// second get the same name.
		String newname = DateFormat.format("yyyy-MM-dd kk.mm.ss",
				System.currentTimeMillis()).toString();

		values.put(Images.Media.TITLE, newname);
		values.put(Images.Media.DISPLAY_NAME, newname);
		values.put(Images.Media.DESCRIPTION, "test");
		values.put(Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());

		values.put(Images.Media.MIME_TYPE, "image/jpeg");
		values.put(Images.Media.ORIENTATION, 0);
		String CAMERA_IMAGE_BUCKET_ID = "/sdcard/dcim/camera";
		File parent2 = new File(CAMERA_IMAGE_BUCKET_ID);
		String path2 = parent2.getName().toLowerCase();

		// The bucket id is the Java hash code of the folder path string, written as text; the
		// display name is the lower-cased last path segment.
		values.put(Images.ImageColumns.BUCKET_ID,
				String.valueOf(CAMERA_IMAGE_BUCKET_ID.hashCode()));
		values.put(Images.ImageColumns.BUCKET_DISPLAY_NAME, path2);

		// A MediaStore row is created first, and the image bytes are then streamed into the URI it
		// returns.
		Uri uri = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try {
			OutputStream outStream = getContentResolver().openOutputStream(uri);
			// Quality 100 keeps the most detail the JPEG encoder allows.
			mBmpForSave.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.close();
			success = true;
			// The bitmap is recycled only after a successful write; it can't be drawn or
			// compressed again afterwards.
			mBmpForSave.recycle();
		} catch (Exception e) {
		}

		return success;
	}

	/**
	 * Receives downloaded images; dowt is the tag given to getImage, and a tag with no case is
	 * ignored.
	 */
	public void fuback(Bitmap img,int dowt) {
		// A null image is dropped, so the target view keeps whatever it showed before.
		if (img == null){
			return ;
		}
		switch (dowt){
		case 1: iconImg.setImageBitmap(img);break;
		case 2:
			// Held until the save button is pressed; if the certificate never arrives, the save
			// click skips safeimg and shows no success toast.
			dimg1 = img;
			break;
		case 3:
			ImageView yhqimg1 = (ImageView) findViewById(R.id.imageView1);
			yhqimg1.setImageBitmap(img);

			break;
		case 4:
			downloadimg1.setImageBitmap(img);
			break;
		}
	}
	/**
	 * Starts the analytics session for this screen; onPause ends it.
	 */
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	/**
	 * @see android.app.Activity#onPause()
	 */
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	private Dialog pDialog = null;
	/**
	 * Builds a full-screen confirm dialog: type 2 reveals the password section and type 9 reveals
	 * the phone section, while other types show neither.
	 */
	private void showPrizeDialog() {
		pDialog = new Dialog(getParent(), R.style.dialog);
		// pDialog is kept in a field so prizeHandler's result dialog can dismiss it after a
		// successful claim.
		pDialog.setCanceledOnTouchOutside(true);
		pDialog.show();
		Window win = pDialog.getWindow();
		win.setContentView(R.layout.confirm_prize_dialog);
		win.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		TextView nameTxt = (TextView)win.findViewById(R.id.confirm_prize_name);
		nameTxt.setText(myButterflySeries.getName());
		final EditText pwdEt = (EditText)win.findViewById(R.id.confirm_prize_pwd);
		final EditText phoneEt = (EditText)win.findViewById(R.id.confirm_prize_phone);
		if (myButterflySeries.getPrizetype() == 2) {
			win.findViewById(R.id.confirm_prize_type2).setVisibility(View.VISIBLE);
		} else if (myButterflySeries.getPrizetype() == 9) {
			win.findViewById(R.id.confirm_prize_type3).setVisibility(View.VISIBLE);
		}
		win.findViewById(R.id.confirm_prize_cancel_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pDialog.dismiss();
			}
		});
		win.findViewById(R.id.confirm_prize_ok_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("serialsid", myButterflySeries.getSeriesid());
				// Type 9 posts request 122 with the phone number; every other type posts request
				// 109 with a password.
				if (myButterflySeries.getPrizetype() == 9) {
					// The phone must be exactly 11 characters after trimming and numeric, e.g.
					// "12345678901" passes while "1234567890" fails; the untrimmed text is what
					// gets sent.
					if (!phoneEt.getText().toString().equals("") && phoneEt.getText().toString().trim().length() == 11 && CodeUtil.getInstance().isInteger(phoneEt.getText().toString().trim())) {
						data.put("phone", phoneEt.getText().toString());
						HttpPostJson.getInstance().post(122, data,
								prizeHandler);
					} else {
						Toast.makeText(SeriesAboutActivity.this, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Only type 2 sends the typed password; other types send an empty string.
					String pwd = "";
					if (myButterflySeries.getPrizetype() == 2) {
						pwd = pwdEt.getText().toString();
					}
					data.put("passwd", pwd);
					HttpPostJson.getInstance().post(109, data,
							prizeHandler);
				}
				
			}
		});
	}
	/**
	 * Handles the offline-claim reply; on status 0 it records the prize and dismisses the form
	 * from the alert's OK button, and on any other status it leaves the form open so the user can
	 * edit and resend.
	 */
	private Handler offlineHandler = new HttpHandlerString(null) {
		@Override
		protected void succeed(String jObject) {
			super.succeed(jObject);
			Log.d("result", "offlineHandler = " + jObject);
			NormalResultBean result = JsonParserManager.getInstance()
					.parserNormalResult(jObject);
			if (result.status == 0) {
				prizeBtn.setVisibility(View.GONE);
				AccountManager.getInstance(SeriesAboutActivity.this).prizeSeries(
						myButterflySeries.getSeriesid());
				Global
				.getInstance()
				.showAlertDialog(
						getParent(),
						"恭喜",
						"兑奖成功！",
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Global.getInstance().closeAlertDialog();
								offDialog.dismiss();
							}
						}, null);
			} else {
				Global
						.getInstance()
						.showAlertDialog(
								getParent(),
								"提示",
								"兑奖失败！",
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										Global.getInstance().closeAlertDialog();
									}
								}, null);
			}
		}
	};
	private Dialog offDialog = null;
	/**
	 * Full-screen form whose keyboard starts hidden and resizes the window when it opens, so lower
	 * fields stay reachable.
	 */
	private void showOfflinePrizeDialog() {
		offDialog = new Dialog(getParent(), R.style.dialog);
		offDialog.setCanceledOnTouchOutside(true);
		offDialog.show();
		Window win = offDialog.getWindow();
		win.setContentView(R.layout.offline_prize_dialog);
		win.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		final EditText nameEt = (EditText)win.findViewById(R.id.confirm_prize_name);
		final EditText phoneEt = (EditText)win.findViewById(R.id.confirm_prize_phone);
		final EditText addEt = (EditText)win.findViewById(R.id.confirm_prize_address);
		final EditText emailEt = (EditText)win.findViewById(R.id.confirm_prize_email);
		final EditText idEt = (EditText)win.findViewById(R.id.confirm_prize_id);
		win.findViewById(R.id.confirm_prize_cancel_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				offDialog.dismiss();
			}
		});
		// Nothing is sent unless isInfoOK passes; butterflyid is always sent as 0 from this form.
		win.findViewById(R.id.confirm_prize_ok_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isInfoOK(nameEt.getText().toString(), phoneEt.getText().toString(), emailEt.getText().toString(), addEt.getText().toString(), idEt.getText().toString())) {
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("serialsid", myButterflySeries.getSeriesid());
					data.put("butterflyid", 0);
					data.put("phone", phoneEt.getText().toString());
					data.put("email", emailEt.getText().toString());
					data.put("address", addEt.getText().toString());
					data.put("name", nameEt.getText().toString());
					data.put("identitycard", idEt.getText().toString());
					HttpPostJson.getInstance().post(110, data,
							offlineHandler);
				}
			}
		});
	}
	
	/**
	 * Checks run in order: empty fields, then phone, then email, and the first failure shows its
	 * toast and returns false. For example, phone "123" gets the phone toast even if the email is
	 * also bad; the address and id are only checked for being empty.
	 */
	private boolean isInfoOK(String name, String phone, String email, String address, String id) {
		boolean flag = false;
		if (name.equals("") || phone.equals("") || email.equals("") || address.equals("") || id.equals("")) {
			Toast.makeText(this, "信息不能为空!", Toast.LENGTH_SHORT).show();
		} else if (!CodeUtil.getInstance().isInteger(phone) || phone.length() != 11){
			Toast.makeText(this, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
		} else if (!CodeUtil.getInstance().isEmail(email)) {
			Toast.makeText(this, "请输入正确的邮箱!", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Shared by the in-app confirm dialog and the scan path, which both post request 109; requests
	 * 122 also land here.
	 */
	private Handler prizeHandler = new HttpHandlerString(null) {
		@Override
		protected void failed(String jObject) {
			// The progress dialog is closed on both success and failure, since prizeScan opens one
			// before posting.
			Global.getInstance().closeProgressDialog();
			super.failed(jObject);
		}

		@Override
		protected void succeed(String jObject) {
			super.succeed(jObject);
			Global.getInstance().closeProgressDialog();
			Log.d("result", "prizeHandler = " + jObject);
			PrizeResultBean result = JsonParserManager.getInstance()
					.parserPrizeResult(jObject);
			// Status 0 means the claim worked: the prize button is hidden, the prize is recorded,
			// and a result dialog 20 px narrower than the screen shows the prize number.
			if (result.status == 0) {
				prizeBtn.setVisibility(View.GONE);
				AccountManager.getInstance(SeriesAboutActivity.this).prizeSeries(
						myButterflySeries.getSeriesid());
				final Dialog dialog = new Dialog(getParent(), R.style.dialog);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				Window win = dialog.getWindow();
				win.setContentView(R.layout.prize_dialog);
				win.setLayout(Global.getInstance().getGlobalScreenWidth() - 20,
						LayoutParams.WRAP_CONTENT);
				TextView tv = (TextView) win.findViewById(R.id.prize_num);
				ImageView iv = (ImageView) win.findViewById(R.id.prize_2dcode);
				// Type 4 draws prizenum as a 2D code, type 5 as a 400 by 300 barcode, and any
				// other type shows it as text; if drawing fails, the image stays blank.
				if (myButterflySeries.getPrizetype() == 4) {
					iv.setVisibility(View.VISIBLE);
					try {
						Bitmap img = CodeUtil.getInstance().Create2DCode(
								result.prizenum);
						iv.setImageBitmap(img);
					} catch (WriterException e) {
						e.printStackTrace();
					}
				} else if (myButterflySeries.getPrizetype() == 5) {
					iv.setVisibility(View.VISIBLE);
					Bitmap img;
					try {
						img = CodeUtil.getInstance().creatBarcode(
								SeriesAboutActivity.this, result.prizenum, 400, 300,
								false);
						iv.setImageBitmap(img);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					tv.setVisibility(View.VISIBLE);
					tv.setText("奖品编号:" + result.prizenum);
				}
				win.findViewById(R.id.prize_ok_btn).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Either button closes the result dialog and also the confirm
								// dialog, if one was opened on an earlier claim.
								dialog.cancel();
								if (pDialog != null) {
									pDialog.dismiss();
								}
							}
						});
				win.findViewById(R.id.prize_cancel_btn).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.cancel();
								if (pDialog != null) {
									pDialog.dismiss();
								}
							}
						});
			} else if (result.status == -102 || result.status == -108) {
				Global.getInstance()
						.showAlertDialog(
								getParent(),
								"提示",
								"密码错误！",
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										Global.getInstance().closeAlertDialog();
									}
								}, null);
			} else {
				Global
						.getInstance()
						.showAlertDialog(
								getParent(),
								"提示",
								"兑奖失败！",
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										Global.getInstance().closeAlertDialog();
									}
								}, null);
			}
		}
	};
	
	/**
	 * Sends a scanned code as the password in the same request the confirm dialog uses, so
	 * prizeHandler handles the reply and closes the progress dialog opened here.
	 */
	public void prizeScan(String code) {
		DebugUtil.debug("scan code = " + code);
		Global.getInstance().showProgressDialog(getParent());
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("serialsid", myButterflySeries.getSeriesid());
		info.put("passwd", code);
		HttpPostJson.getInstance().post(109, info,
				prizeHandler);
	}
	
	/**
	 * Shown or hidden by resetData, and hidden by both handlers after a successful claim.
	 */
	Button prizeBtn;
}
