/*
 * Hosts a page switcher and sends every page change through one Handler built in the constructor.
 * Buttons on the main page, and the child views that each receive that handler, send message codes
 * 1 to 7. The handler builds the needed child view into its layout slot when it is missing, picks
 * slide-in and slide-out animations, shows the matching child and updates depth. onCreate sizes
 * the main page image and buttons from the screen size and, when the stored isquestioned flag is
 * false, adds the first view. onResume picks the starting child, and onPause drops the explain and
 * settings views so they are rebuilt later.
 */
package com.sellarix.info;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.mobstat.StatService;
import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.main.FirstView;
import com.sellarix.main.LoginView;
import com.sellarix.main.ModifyAccountView;
import com.sellarix.main.RegisterView;

import java.io.IOException;
import java.io.InputStream;

public class InfoActivity extends Activity implements View.OnClickListener {

	/**
	 * Shared channel to the page views: each add method passes this same handler to the view it
	 * builds, and onClick posts to it too.
	 */
	private Handler infoHandler;
	/**
	 * How deep the page on show lies: 0 the main page, 1 settings, 2 explain or modify account.
	 * Message 1 picks its slide direction by it: from 2 it returns, so it slides left-to-right.
	 */
	private int depth;
	/**
	 * Built on the first message 1 and set back to null in onPause, so a non-null value means it
	 * is attached to the weiboLoginLayout slot.
	 */
	private SetView settingsView;
	AbsoluteLayout absoluteLayout;
	RegisterView registerView;
	LoginView loginView;
	FirstView firstView;
	ModifyAccountView modifyView;
	/**
	 * Read from preferences in onCreate. onResume sets it to true after showing the first view
	 * once, so later resumes of this instance open the main page.
	 */
	Boolean isquestioned;

	/**
	 * Like settingsView, it is created on message 3 and cleared in onPause.
	 */
	private ExplainView explainView;
	private ImageView ibutterflyImg;
	private Button infoBtn, agreementBtn;
	

	public InfoActivity() {
		super();
		// The handler exists before any layout does, and only handleMessage looks views up, so
		// messages must arrive after onCreate has set the content view.
		infoHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Looked up on each message rather than cached. The indices used below pair child
				// 0 with the main page, 1 settings, 2 explain, 3 first view, 4 login, 5 register
				// and 6 modify account.
				ViewFlipper vf = (ViewFlipper) findViewById(R.id.details);
				Animation web_translate;
				switch (msg.what) {
				case 1:
					// The settings view is built only on first use, or after onPause cleared it.
					// refreshData runs on every visit, including when the view is reused.
					if (settingsView == null) {
						addSetView();
					}
					settingsView.refreshData();
					// Example: from explain or modify account (depth 2) the page enters from the
					// left as a return; from the main page (depth 0) it enters from the right as a
					// forward step.
					if (depth == 2) {
						vf.setInAnimation(InfoActivity.this, R.anim.in_left_right);
						web_translate = AnimationUtils.loadAnimation(InfoActivity.this, R.anim.out_left_right);
						vf.setOutAnimation(web_translate);
					} else {
						vf.setInAnimation(InfoActivity.this, R.anim.in_right_left);
						web_translate = AnimationUtils.loadAnimation(InfoActivity.this, R.anim.out_right_left);
						vf.setOutAnimation(web_translate);
					}
					// Going to page 1 also sets depth to 1, so a later message 1 slides
					// right-to-left again.
					vf.setDisplayedChild(1);
					depth = 1;
					break;
				case 2:
					// Going back to the main page always slides left-to-right and resets depth to
					// 0.
					vf.setInAnimation(InfoActivity.this, R.anim.in_left_right);
					web_translate = AnimationUtils.loadAnimation(InfoActivity.this, R.anim.out_left_right);
					vf.setOutAnimation(web_translate);
					vf.setDisplayedChild(0);
					depth = 0;
					break;
				case 3:
					// Explain is built on demand like settings, and depth 2 then makes the next
					// message 1 play the return slide.
					if (explainView == null) {
						addExplainView();
					}
					vf.setInAnimation(InfoActivity.this, R.anim.in_right_left);
					web_translate = AnimationUtils.loadAnimation(InfoActivity.this, R.anim.out_right_left);
					vf.setOutAnimation(web_translate);
					vf.setDisplayedChild(2);
					depth = 2;
					break;

				// Goes back to settings without touching depth, so the next message 1 still knows
				// the page it came from.
				case 4:
					vf.setInAnimation(InfoActivity.this, R.anim.in_left_right);
					web_translate = AnimationUtils.loadAnimation(InfoActivity.this, R.anim.out_left_right);
					vf.setOutAnimation(web_translate);
					vf.setDisplayedChild(1);
					break;

				case 5:
					// Login slides in from the left and leaves depth as it was, unlike the
					// settings, explain and modify cases.
					if (loginView == null) {
						addLoginView();
					}
					vf.setInAnimation(InfoActivity.this, R.anim.in_left_right);
					web_translate = AnimationUtils.loadAnimation(InfoActivity.this, R.anim.out_left_right);
					vf.setOutAnimation(web_translate);
					vf.setDisplayedChild(4);
					break;

				case 6:
					if (registerView == null) {
						addRegisterView();
					}
					// Register enters from the right. Like login, it is not released in onPause,
					// so once built it stays attached for the life of the activity.
					vf.setInAnimation(InfoActivity.this, R.anim.in_right_left);
					web_translate = AnimationUtils.loadAnimation(InfoActivity.this, R.anim.out_right_left);
					vf.setOutAnimation(web_translate);
					vf.setDisplayedChild(5);
					break;
				case 7:
					if (modifyView == null) {
						addModifyView();
					}
					// initInfo runs on every visit, not only when the view is first built.
					modifyView.initInfo();
					vf.setInAnimation(InfoActivity.this, R.anim.in_right_left);
					web_translate = AnimationUtils.loadAnimation(InfoActivity.this, R.anim.out_right_left);
					vf.setOutAnimation(web_translate);
					vf.setDisplayedChild(6);
					// depth is set to 2 so that returning to settings slides left-to-right.
					depth = 2;
					break;

				}

			}
		};
	}

	/**
	 * Builds the main page and, when the isquestioned preference is false, prepares the first view
	 * as child 3 with no entry animation so it appears at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("main", "InfoActivity---------------------");
		setContentView(R.layout.info);
		infoBtn = (Button) findViewById(R.id.info_btn);
		infoBtn.setOnClickListener(this);
		agreementBtn = (Button) findViewById(R.id.agreement_btn);
		agreementBtn.setOnClickListener(this);
		setLayout();

		SharedPreferences settings = this.getSharedPreferences("iButterflyData", Context.MODE_PRIVATE);
		// A missing key counts as false, so with no stored value the first view is prepared.
		isquestioned = settings.getBoolean("isquestioned", false);
		if (!isquestioned) {
			addFirstView();
			ViewFlipper vf = (ViewFlipper) findViewById(R.id.details);
			vf.setInAnimation(null);
			vf.setDisplayedChild(3);
		}

	}

	/**
	 * Runs after onCreate and on each return. With isquestioned true it jumps to the main page
	 * without animation, leaving any deeper page. Otherwise it shows the first view once and sets
	 * the flag so the next resume goes to the main page.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		ViewFlipper vf = (ViewFlipper) findViewById(R.id.details);
		vf.setInAnimation(null);
		if (isquestioned) {
			vf.setDisplayedChild(0);
		} else {
			isquestioned = true;
			vf.setDisplayedChild(3);
		}
		
	}
	

	//设置布局
	private void setLayout() {
		ibutterflyImg = (ImageView) findViewById(R.id.ibutterflyImg);
		// Decodes the raw resource at full size (inJustDecodeBounds false), then closes the
		// stream. A close failure is ignored because the bitmap has already been decoded by then.
		InputStream is = getResources().openRawResource(R.drawable.setting_info_base);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		try {
			is.close();
		} catch (IOException e) {
		}
		ibutterflyImg.setImageBitmap(bitmap);

		// Sizes the image to the screen width minus 20, with 10-pixel side margins, at a 452:389
		// aspect ratio. Example: a 480-wide screen gives 460 wide and 389*460/452 = 395.9, cut to
		// 395 high; an 800-tall screen gives a top margin of 95.
		float imageWidth = Global.getInstance().getGlobalScreenWidth() - 20;
		float imageHeight = ((389.0f * imageWidth) / 452.0f);
		int width = (int) imageWidth;
		int height = (int) imageHeight;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		float top = (Global.getInstance().getGlobalScreenHeight() * 95 / 800);
		lp.topMargin = (int) top;
		lp.leftMargin = 10;
		lp.rightMargin = 10;

		ibutterflyImg.setLayoutParams(lp);

		// The info button matches the image width at a 451:64 ratio. 460 wide gives 64*460/451 =
		// 65.3, so 65 high, and it sits below the image with a 30 gap on an 800-tall screen.
		int info_btn_height = (int) ((64 * imageWidth ) / 451.0f);
		float info_btn_position = Global.getInstance().getGlobalScreenHeight() * 30 / 800;
		
		RelativeLayout.LayoutParams info_btn_lp = new RelativeLayout.LayoutParams(width, info_btn_height);
		

		info_btn_lp.addRule(RelativeLayout.BELOW, ibutterflyImg.getId());
		System.out.println("yyyyyy" + (int) info_btn_position);

		info_btn_lp.topMargin = (int) info_btn_position;
		info_btn_lp.leftMargin = 10;
		info_btn_lp.rightMargin = 10;
		infoBtn.setLayoutParams(info_btn_lp);

		// The agreement button scales from a 480 by 800 reference: 120 wide, 64 high, left margin
		// 180. That centres it, since (480 - 120) / 2 = 180.
		float agreement_btn_height = Global.getInstance().getGlobalScreenHeight() * 64 / 800;
		float agreement_btn_width = Global.getInstance().getGlobalScreenWidth() * 120 / 480;
		float agreement_btn_position = Global.getInstance().getGlobalScreenWidth() * 180 / 480;
		float agreement_top_position = Global.getInstance().getGlobalScreenHeight() * 135 / 800;
		RelativeLayout.LayoutParams agreement_btn_lp = new RelativeLayout.LayoutParams((int) agreement_btn_width, (int) agreement_btn_height);
		agreement_btn_lp.addRule(RelativeLayout.BELOW, ibutterflyImg.getId());
		// A negative top margin (135 on an 800-tall screen) pulls the button up from below the
		// image so it overlaps the image's lower part.
		agreement_btn_lp.topMargin = -(int) (agreement_top_position);
		agreement_btn_lp.leftMargin = (int) (agreement_btn_position);
		agreementBtn.setLayoutParams(agreement_btn_lp);
		
		
	}

	private void addSetView() {
		// Keeps the slot in the absoluteLayout field and attaches a new settings view that gets
		// the shared handler. onPause empties this same slot before nulling the field.
		absoluteLayout = (AbsoluteLayout) findViewById(R.id.weiboLoginLayout);
		settingsView = new SetView(this, infoHandler, this);
		absoluteLayout.addView(settingsView);
		

	}

	private void init_weiboview() {

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		// 得到屏幕高宽
		int dpHeith = display.getHeight();
		int dpWith = display.getWidth();

		Button modify_account = (Button) absoluteLayout.findViewById(R.id.modify_account);
		LinearLayout.LayoutParams Re_params = (LinearLayout.LayoutParams) modify_account.getLayoutParams();
		Re_params.height = dpHeith / 15;
		Re_params.width = (dpHeith / 15) * 2;
		modify_account.setLayoutParams(Re_params);

		Button weibo_Button1 = (Button) absoluteLayout.findViewById(R.id.weibo_Button1);
		LinearLayout.LayoutParams Re_params2 = (LinearLayout.LayoutParams) weibo_Button1
				.getLayoutParams();
		Re_params2.height = dpHeith / 15;
		Re_params2.width = dpWith - (dpWith / 4);
		weibo_Button1.setLayoutParams(Re_params2);

		Button weibo_Button2 = (Button) absoluteLayout.findViewById(R.id.weibo_Button2);
		LinearLayout.LayoutParams Re_params3 = (LinearLayout.LayoutParams) weibo_Button2
				.getLayoutParams();
		Re_params3.height = dpHeith / 15;
		Re_params3.width = dpWith - (dpWith / 4);
		weibo_Button2.setLayoutParams(Re_params3);

		Button user_Button = (Button) absoluteLayout.findViewById(R.id.user_Button);
		RelativeLayout.LayoutParams Re_params4 = (RelativeLayout.LayoutParams) user_Button
				.getLayoutParams();
		Re_params4.height = dpHeith / 15;
		Re_params4.width = dpWith - (dpWith / 4);
		user_Button.setLayoutParams(Re_params4);

		RelativeLayout rela = (RelativeLayout) absoluteLayout.findViewById(R.id.rela);
		LinearLayout.LayoutParams Re_params5 = (LinearLayout.LayoutParams) rela.getLayoutParams();
		Re_params5.height = dpHeith / 15;
		Re_params5.width = dpWith - (dpWith / 6);
		rela.setLayoutParams(Re_params5);

		TextView paihangbang = (TextView) absoluteLayout.findViewById(R.id.paihangbang);
		paihangbang.setTextSize(dpWith / 25);

		TextView yonghuming = (TextView) absoluteLayout.findViewById(R.id.yonghuming);
		yonghuming.setTextSize(dpWith / 40);

		EditText name_edit_text = (EditText) absoluteLayout.findViewById(R.id.name_edit_text);
		name_edit_text.setTextSize(dpWith / 40);

		TextView tishi = (TextView) absoluteLayout.findViewById(R.id.tishi);
		tishi.setTextSize(dpWith / 40);

		TextView weibo_text = (TextView) absoluteLayout.findViewById(R.id.weibo_text);
		weibo_text.setTextSize(dpWith / 25);

		modify_account.setTextSize(dpWith / 40);
	}

	private void addExplainView() {
		// Each add method follows one pattern: find the child's slot, build the view with the
		// shared handler, attach it. The handler calls them only when the matching field is null,
		// so a slot gets no second copy while the field is set.
		AbsoluteLayout absoluteLayout = (AbsoluteLayout) findViewById(R.id.explainLayout);
		explainView = new ExplainView(this, infoHandler);
		absoluteLayout.addView(explainView);
		
	}

	private void addFirstView() {
		// Called only from onCreate, so the first view exists only when isquestioned was false at
		// creation; nothing here removes it.
		AbsoluteLayout absoluteLayout = (AbsoluteLayout) findViewById(R.id.firstViewLayout);
		firstView = new FirstView(this, infoHandler);
		absoluteLayout.addView(firstView);

	}

	private void addLoginView() {
		AbsoluteLayout absoluteLayout = (AbsoluteLayout) findViewById(R.id.loginViewLayout);
		loginView = new LoginView(this, infoHandler);
		absoluteLayout.addView(loginView);

	}

	private void addRegisterView() {
		AbsoluteLayout absoluteLayout = (AbsoluteLayout) findViewById(R.id.registerViewLayout);
		registerView = new RegisterView(this, infoHandler);
		absoluteLayout.addView(registerView);

	}
	
	private void addModifyView() {
		AbsoluteLayout absoluteLayout = (AbsoluteLayout) findViewById(R.id.modifyViewLayout);
		modifyView = new ModifyAccountView(this, infoHandler);
		absoluteLayout.addView(modifyView);
		
	}

	/**
	 * Both buttons are on the main page. The info button records the event with StatService and
	 * posts message 1, so the slide to settings happens on a later pass of the message loop.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_btn:
			StatService.onEvent(this, "1022", "选项设置");
			infoHandler.sendEmptyMessage(1);
			break;
		case R.id.agreement_btn: //用户协议
			AbsoluteLayout absoluteLayout = (AbsoluteLayout) findViewById(R.id.infoLayout);
			// MyWebView attaches itself to infoLayout in its constructor, so no reference is kept
			// here. The address is the application base URL plus the agreement path.
			new MyWebView(this, absoluteLayout, ((Global) this.getApplication()).getkBaseURL() + "static_android/agreement.html");
			break;

		default:
			break;

		}

	}
	
	/**
	 * Leaving releases the explain and settings views, and depth goes back to 0; the handler
	 * rebuilds them on the next request.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		depth = 0;
		if (explainView != null) {
			AbsoluteLayout absoluteLayout = (AbsoluteLayout) findViewById(R.id.explainLayout);
			absoluteLayout.removeAllViews();
			explainView.destroyDrawingCache();
			explainView = null;
		}
		if (settingsView != null) {
			AbsoluteLayout absoluteLayout = (AbsoluteLayout) findViewById(R.id.weiboLoginLayout);
			settingsView.destroyDrawingCache();
			absoluteLayout.removeAllViews();
			settingsView = null;
			
		}
		
	}

}
