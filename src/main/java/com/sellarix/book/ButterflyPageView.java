/*
 * A card for one butterfly that shows its coupon front image and flips to a back panel holding
 * either the butterfly's details or its prize controls. A tap on the front image or the prize icon
 * fills fullcontentlayout, then ppevent plays two animations that swap the faces. On reaching the
 * back, a Timer posts message 1 every 20 ms to handler, which grows the card to kheight; the back
 * button or showPrize posts message 2 instead, which shrinks it to hheight and flips back. Images
 * arrive from CachedResource through fuback, keyed by request codes 1 to 5. Redemption picks an
 * offline form, a scan or a confirm dialog by prizeType, posts it through HttpPostJson, and the
 * result handlers update the stored record, tell the parent and refresh the icon; setpar must run
 * first, since par is used without a null check.
 */
package com.sellarix.book;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.bean.NormalResultBean;
import com.sellarix.bean.PrizeResultBean;
import com.sellarix.d3dloader.ButterflyData;
import com.sellarix.d3dloader.CachedResource;
import com.sellarix.data.SqliteData;
import com.sellarix.http.DebugUtil;
import com.sellarix.http.HttpHandlerString;
import com.sellarix.http.HttpPostJson;
import com.sellarix.http.JsonParserManager;
import com.sellarix.map.MapDialogActivity;
import com.google.zxing.client.android.CaptureActivity;

import java.io.File;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CachedResource.MyCallInterface so the CachedResource made in the constructor can hand
 * loaded bitmaps back through fuback.
 */
public class ButterflyPageView extends LinearLayout implements CachedResource.MyCallInterface {

    /**
     * Created by addButterflyInfoView and addPrizeView; fuback fills them by request code, so each
     * must exist before its matching getImage result arrives.
     */
    ImageView downloadimg1, downloadimg2, barcodeimg;
    /**
     * Last bitmaps delivered for request codes 2 and 3; the save button writes whichever are
     * non-null to the gallery.
     */
    Bitmap dimg1, dimg2;
    /**
     * Parent callback set by setpar; told which face is showing and given the updated record after
     * a redemption result.
     */
    pageCallInterface par;

    private ProgressDialog progressDialog = null;
    /**
     * isPrize comes from the current series and prizeType from this butterfly, both read in
     * showPrizeIcon; while no series is set both stay 0, so the icon stays hidden. prizeType also
     * picks the path in showPrize and the fields in showPrizeDialog.
     */
    int prizeType = 0, isPrize = 0; // 中奖类型
    /**
     * Validity period of a one-time coupon in minutes, kept as text; written only by
     * isOnetimeAvailable and read by the open prompt and the expiry banner.
     */
    private String continueTime = "";
    /**
     * Kept in fields so the HTTP result handlers and prizeOk can dismiss whichever redemption
     * dialog is open.
     */
    private Dialog pDialog = null, offDialog = null;

    /**
     * 用于展示蝴蝶的自定义布局
     *
     * @param context
     * @param data
     */
    public ButterflyPageView(Context context, ButterflyData data) {
        super(context);
        // density converts the dp sizes below into pixels.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;
        // Heights the card animates between: kheight with the back panel open, hheight with only
        // the front showing. On a 1600 px tall screen these are 1200 and 500.
        kheight = Global.getInstance().getGlobalScreenHeight() * 3 / 4;
        hheight = Global.getInstance().getGlobalScreenHeight() * 5 / 16;
        // 42 dp in pixels, used as the height of every action button; 84 px at density 2.
        btn_width = (int) (42 * density);
        context2 = context;
        data2 = data;
        DebugUtil.debug("expire = " + data2.getCoupon_open());
        LayoutInflater mInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.butterflypagelayout, this);
        frontview = findViewById(R.id.sv);
        backview = findViewById(R.id.sv_back);
        // The back panel fills the screen height minus 180 dp and sits at the bottom of its
        // RelativeLayout; it stays hidden until ppevent swaps faces.
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) backview.getLayoutParams();
        ll.height = (int) (Global.getInstance().getGlobalScreenHeight() - 180 * density);
        ll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        backview.setLayoutParams(ll);
        backview.setVisibility(View.GONE);
        rlayout = (RelativeLayout) findViewById(R.id.rlayout);
        // The back button is built in code and pinned bottom left, 33 dp up; it becomes visible
        // only when the grow step reaches kheight.
        bacbutton = new Button(context);
        bacbutton.setBackgroundResource(R.drawable.coupon_back);
        bacbutton.setClickable(true);
        RelativeLayout.LayoutParams tply = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tply.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tply.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tply.bottomMargin = (int) (33 * density);
        rlayout.addView(bacbutton, tply);
        bacbutton.setVisibility(View.GONE);
        bacbutton.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                // Each press starts a new shrink timer: after 100 ms it posts message 2 every 20
                // ms, and handler shrinks the card, then at hheight cancels this timer and flips
                // to the front.
                timer2 = new Timer();
                TimerTask task2 = new TimerTask() {
                    public void run() {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                };
                timer2.schedule(task2, 100, 20);
                // Hidden at once, so a GONE button cannot be pressed again while the shrink is
                // running.
                bacbutton.setVisibility(View.GONE);
            }
        });
        fontlayout = (RelativeLayout) findViewById(R.id.front_content);
        titleimg = (ImageView) findViewById(R.id.front_image);
        // The front image takes two thirds of the collapsed height; with hheight 500 that is 1000
        // / 3 = 333 px after integer division.
        titleimg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, hheight * 2 / 3));
        iconimg = (ImageView) findViewById(R.id.front_icon);
        expiredimg = (ImageView) findViewById(R.id.front_expired);
        iconimg.setVisibility(View.GONE);
        // Only ACTION_UP acts, and returning true claims the whole gesture so the UP event arrives
        // here. Android skips this listener while the view is disabled, which is how showPrizeIcon
        // blocks taps on a used coupon.
        iconimg.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View arg0, MotionEvent arg1) {
                final int action = arg1.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        // 限时优惠券
                        if (data2.getlabel_onetime() != null && !data2.getlabel_onetime().equals("")) {
                            // 尚未打开，先确认
                            if (data2.getCoupon_open() == null) {
                                // The icon is visible only after showPrizeIcon has run
                                // isOnetimeAvailable for this one-time coupon, so continueTime
                                // already holds the parsed minutes shown in this prompt.
                                Global.getInstance().showAlertDialog(MyButterflyScrollView.self.getParent(), "提示", "这张优惠券在打开后" + continueTime + "分钟内有效，您希望现在打开吗？", new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Global.getInstance().closeAlertDialog();
                                        // Confirming starts the validity window now and stores the
                                        // open time before the prize view is built, so
                                        // showPrizeBtn sees an opened coupon and adds the expiry
                                        // banner.
                                        data2.setCoupon_open(new Date());
                                        SqliteData.openOnetimeButterfly(context2, data2);
                                        addPrizeView(data2);
                                        ppevent();
                                    }
                                }, new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Global.getInstance().closeAlertDialog();
                                    }
                                });
                            } else {
                                // 已打开显示
                                addPrizeView(data2);
                                ppevent();
                            }
                        } else {
                            addPrizeView(data2);
                            ppevent();
                        }
                        break;
                }
                return true;
            }
        });
        // Sets the icon from the series and this butterfly; for a one-time coupon it also parses
        // continueTime as a side effect.
        showPrizeIcon();
        // Request code 1 sends the loaded front image to titleimg in fuback.
        res = new CachedResource(this);
        res.getImage(data.getcoupon_front_file(), 1);
        // Tapping the front image builds the detail content on the back panel and then flips to
        // it.
        titleimg.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                final int action = arg1.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        addButterflyInfoView(data2);
                        ppevent();
                        break;
                }
                return true;
            }
        });
        fullcontentlayout = (LinearLayout) findViewById(R.id.fullcontentlayout);
    }

    // 父类接口章节
    public interface pageCallInterface {
        /**
         * Callbacks to the page's owner. Within this class only clickpage, with true after
         * returning to the front and false on reaching the back, and couponButterfly, with the
         * record returned by delOneButterfly, are called.
         */
        public void flyButterfly(ButterflyData id);

        public void couponButterfly(ButterflyData id);

        public void clickpage(boolean flag);

        public void bluetoothSendSuccess();

        public void bluetoothSendFail();
    }

    public void setpar(pageCallInterface pa) {
        par = pa;
    }


    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 1:

                break;
            case 2:
                break;
        }
    }


    /**
     * 资源类
     */
    float density;
    /**
     * Loader created with this view as its callback; each getImage call carries a request code
     * that fuback uses to choose the target view.
     */
    CachedResource res;

    /**
     * 组件类
     */
    RelativeLayout fontlayout, rlayout;
    /**
     * Back-panel container that addButterflyInfoView and addPrizeView clear and refill.
     */
    LinearLayout fullcontentlayout;
    ImageView titleimg, iconimg, expiredimg;
    TextView titletext;
    /**
     * yhqsafebutton is the redeem button from showPrizeBtn; the result handlers hide it once a
     * draw is decided.
     */
    Button yhqsafebutton, bacbutton;
    /**
     * The two faces swapped by ppevent, with only one visible at a time; backShown, false at start
     * to match the visible front, records which one is shown.
     */
    View frontview, backview;

    /**
     * 计时器类
     */
    boolean backShown;
    Date yhqdata;
    /**
     * timer is the grow timer made in ppevent and cancelled by handler at kheight; timer2 is the
     * shrink timer started by the back button or showPrize and cancelled at hheight.
     */
    Timer timer;

    /**
     * 页面大小变量
     */
    int kheight, hheight, btn_width;

    /**
     * 和蝴蝶数据有关变量
     */
    ButterflyData data2;
    Context context2;

    /**
     * 页面大小调整
     */
    Timer timer2;
    /**
     * Created during construction, so it runs on the thread that built the view; the Timer threads
     * post to it, which keeps layout changes on that thread. Both cases cast this view's layout
     * params to RelativeLayout.LayoutParams, so the card must sit in a RelativeLayout.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RelativeLayout.LayoutParams pg1 = (RelativeLayout.LayoutParams) ButterflyPageView.this.getLayoutParams();
            switch (msg.what) {
                case 1:
                    // Grows 20 px per tick until kheight, clamping any overshoot. From 500 to 1200
                    // that is 35 ticks, about 0.7 s at 20 ms each; the tick that finds 1200 sets
                    // it, shows the back button and stops the timer.
                    if (pg1.height < kheight) {
                        pg1.height += 20;
                        ButterflyPageView.this.setLayoutParams(pg1);
                    } else {
                        pg1.height = kheight;
                        ButterflyPageView.this.setLayoutParams(pg1);
                        bacbutton.setVisibility(View.VISIBLE);
                        timer.cancel();
                    }
                    break;
                case 2:
                    // Shrinks 20 px per tick and clamps to hheight, then stops the timer and calls
                    // ppevent, which flips to the front because backShown is true at this point.
                    if (pg1.height > hheight) {
                        pg1.height -= 20;
                        ButterflyPageView.this.setLayoutParams(pg1);
                    } else {
                        pg1.height = hheight;
                        ButterflyPageView.this.setLayoutParams(pg1);
                        timer2.cancel();
                        ppevent();
                    }
                    break;
            }
        }
    };
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    class TimeTask extends TimerTask {

        public void run() {
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 方法类
     */
    public void showCollected() {
    }

    /**
     * Runs at construction and again after each redemption result. When no series is set, isPrize
     * and prizeType keep their last values.
     */
    public void showPrizeIcon() {
        if (Global.getInstance().getbSeries() != null) {
            isPrize = Global.getInstance().getbSeries().getIfPrize();
            prizeType = data2.getPrizetype();
        }
        // isPrize 0, or a prizeType of 0 or below, hides the icon; only isPrize 1 with a positive
        // prizeType shows it.
        if (isPrize == 0) {    // 无奖券
            iconimg.setVisibility(View.GONE);
        } else if (isPrize == 1 && prizeType > 0) {    // 有奖券
            if (data2.getlabel_onetime() != null && !data2.getlabel_onetime().equals("")) {
                if (isOnetimeAvailable()) {
                    // Used coupons show the used image and are disabled so taps are ignored;
                    // unused ones stay tappable.
                    iconimg.setImageResource(data2.getused_coupon() ? R.drawable.coupon_used : R.drawable.coupon_unused);
                    iconimg.setEnabled(!data2.getused_coupon());
                    iconimg.setVisibility(View.VISIBLE);
                } else {
                    if (data2.getused_coupon()) {
                        iconimg.setImageResource(R.drawable.coupon_used);
                        iconimg.setEnabled(false);
                        iconimg.setVisibility(View.VISIBLE);
                    } else {
                        iconimg.setVisibility(View.GONE);
                        expiredimg.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Coupons without a one-time label have no time window to check.
                iconimg.setImageResource(data2.getused_coupon() ? R.drawable.coupon_used : R.drawable.coupon_unused);
                iconimg.setEnabled(!data2.getused_coupon());
                iconimg.setVisibility(View.VISIBLE);
            }
        } else {    // 无奖券
            iconimg.setVisibility(View.GONE);
        }
    }

    /**
     * Plays back_scale on the whole card, swaps the faces when it ends, then plays front; what
     * follows the second animation depends on which face is now shown.
     */
    public void ppevent() {
        Animation animation = AnimationUtils.loadAnimation(context2, R.anim.back_scale);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // backShown records which face is showing: true means the back view is visible. The
                // first animation hides the current face, and at its end the faces are swapped.
                if (backShown) {
                    frontview.setVisibility(View.VISIBLE);
                    backview.setVisibility(View.GONE);
                    backShown = false;
                } else {
                    frontview.setVisibility(View.GONE);
                    backview.setVisibility(View.VISIBLE);
                    backShown = true;
                }
                Animation animation2 = AnimationUtils.loadAnimation(context2, R.anim.front);
                animation2.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // After the second animation ends, turning to the back face starts the
                        // grow timer, and returning to the front face just tells the parent.
                        // Message 2 on the shrink path therefore lands here with backShown false.
                        timer = new Timer();
                        if (!backShown) {
                            par.clickpage(true);
                        } else {
                            TimerTask task = new TimerTask() {
                                public void run() {
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }
                            };

                            // Starts after 100 ms and posts message 1 every 20 ms, so handler
                            // grows the card to kheight.
                            timer.schedule(task, 100, 20);
                            par.clickpage(false);
                        }
                    }
                });
                ButterflyPageView.this.startAnimation(animation2);
            }
        });
        ButterflyPageView.this.startAnimation(animation);
    }

    /**
     * 保存本蝴蝶相关图片
     *
     * @param mBmpForSave 图片
     * @return 是否成功
     */
    public boolean safeimg(Bitmap mBmpForSave) {
        // Adds the bitmap to the device gallery as a JPEG and reports whether it was written.
        boolean result = false;
        // The row is titled with the current time in yyyy-MM-dd kk.mm.ss form, where Android's kk
        // is the hour from 1 to 24.
        ContentValues values = new ContentValues(8);
        String newname = DateFormat.format("yyyy-MM-dd kk.mm.ss", System.currentTimeMillis()).toString();
        values.put(MediaStore.Images.Media.TITLE, newname);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, newname);
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "test");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        // The bucket id is the hash of the camera folder path and the bucket name is its last
        // segment lower-cased, placing the entry in that folder's bucket.
        File parent = new File("/sdcard/dcim/camera");
        String bucketId = String.valueOf(parent.toString().hashCode());
        String bucketName = parent.getName().toLowerCase();
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, bucketId);
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, bucketName);
        // insert returns the Uri of the new row; the JPEG is then written into that Uri at quality
        // 100.
        Uri url = context2.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);

        try {
            OutputStream outStream = context2.getContentResolver().openOutputStream(url);
            mBmpForSave.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.close();
            // The bitmap is not recycled: the back page still shows it, and it can be saved again.
            result = true;
        } catch (Exception e) {
            // Any exception while opening, compressing or closing the stream yields false.
            result = false;
        }
        return result;
    }

    // 判断限时优惠券当前是否可用
    private boolean isOnetimeAvailable() {
        // Returns true only when the catch date lies between startTime and endTime, both
        // inclusive, and the coupon is either unopened or was opened no more than continueTime
        // minutes ago. With continueTime "30", the window runs 1,800,000 ms past the open time.
        if (data2.getlabel_onetime() != null && !data2.getlabel_onetime().equals("")) {
            String startTime = "", endTime = "";
            // Label dates are read as two-digit year, month, day and 24-hour time.
            SimpleDateFormat info = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            long catchtime = data2.getcatch_date().getTime();
            try {
                JSONObject jo = new JSONObject(data2.getlabel_onetime());
                startTime = jo.getString("startTime");
                // getString throws when a key is missing, so a label without title stops here with
                // endTime still empty; parsing that empty string below throws, and the method
                // returns false.
                jo.getString("title");
                endTime = jo.getString("endTime");
                // Stored in the field as a side effect, for the open prompt and the expiry banner.
                continueTime = jo.getString("continueTime");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                if (catchtime >= info.parse(startTime).getTime()
                        && catchtime <= info.parse(endTime).getTime()) {
                    if (data2.getCoupon_open() == null) {
                        return true;
                    } else {
                        // A non-numeric continueTime makes parseInt throw, which the catch below
                        // turns into false.
                        if (System.currentTimeMillis() - data2.getCoupon_open().getTime() <= Integer.parseInt(continueTime) * 60 * 1000L) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    // 显示兑奖按钮
    private void showPrizeBtn() {
        // The banner appears only for a one-time coupon that is open and still valid; the redeem
        // button below is added in every case.
        if (isOnetimeAvailable()) {
            if (data2.getCoupon_open() != null) {
                LinearLayout textll = new LinearLayout(context2);
                textll.setGravity(Gravity.CENTER);
                textll.setBackgroundResource(R.anim.coupon_anim);
                // coupon_anim is used as a frame animation, so the background is cast to
                // AnimationDrawable and started here so the banner animates as soon as it shows.
                AnimationDrawable animationDrawable = (AnimationDrawable) textll.getBackground();

                if (animationDrawable != null && !animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llp.topMargin = 10;
                fullcontentlayout.addView(textll, llp);
                ImageView titleImg = new ImageView(context2);
                titleImg.setImageResource(R.drawable.coupon_limit_label);
                LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textll.addView(titleImg, llp1);
                TextView timeText = new TextView(context2);
                timeText.setTextColor(Color.BLACK);
                timeText.setTextSize(18);
                timeText.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llp2.leftMargin = 10;
                textll.addView(timeText, llp2);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                // Shows the expiry as open time plus continueTime minutes; opened at 09:40 with
                // "30", it shows 10:10 on that day.
                String time = sdf.format(new Date(data2.getCoupon_open().getTime() + Integer.parseInt(continueTime) * 60 * 1000L));
                timeText.setText(time);
            }
        }

        // 兑奖
        yhqsafebutton = new Button(context2);
        // Each call adds a new redeem button, and the field keeps only the latest one, which the
        // result handlers hide.
        yhqsafebutton.setBackgroundResource(R.drawable.pg_blank_btn);
        yhqsafebutton.setClickable(true);
        yhqsafebutton.setText("兑奖");
        yhqsafebutton.setTextSize(20);
        yhqsafebutton.setTextColor(0xff87ceff);
        yhqsafebutton.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                showPrize();
            }
        });
        // btn_width is used as the button's height.
        LinearLayout.LayoutParams llo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, btn_width);
        llo.topMargin = 15;
        fullcontentlayout.addView(yhqsafebutton, llo);
    }

    private void showPrize() {
        // Collapses the card back to the front before the redemption screen opens.
        timer2 = new Timer();
        TimerTask task2 = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }
        };
        timer2.schedule(task2, 100, 20);
        bacbutton.setVisibility(View.GONE);
        // prizeType picks the path: 7 opens the offline form, 6 and 10 start the scanner, and
        // every other type uses the confirm dialog.
        if (prizeType == 7) {
            // 线下兑换
            showOfflinePrizeDialog();
        } else if (prizeType == 6 || prizeType == 10) { // 扫码兑奖
            Global.getInstance().setisshow(true);
            Intent intent = new Intent(context2, CaptureActivity.class);
            intent.putExtra("flag", prizeType);
            // The scanner's result goes to BookActivityGroup.group under request code 1001;
            // prizeScan posts a scanned code through the same prizeHandler the dialog uses.
            BookActivityGroup.group.startActivityForResult(intent, 1001);
        } else {
            showPrizeDialog();
        }
    }

    // 显示兑奖确认对话框
    private void showPrizeDialog() {
        // Attached to the scroll view's parent activity, fills the window and closes on an outside
        // tap.
        pDialog = new Dialog(MyButterflyScrollView.self.getParent(), R.style.dialog);
        pDialog.setCanceledOnTouchOutside(true);
        pDialog.show();
        Window win = pDialog.getWindow();
        win.setContentView(R.layout.confirm_prize_dialog);
        win.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        TextView tv = (TextView) win.findViewById(R.id.confirm_prize_name);
        tv.setText(data2.getname());
        final EditText pwdEt = (EditText) win.findViewById(R.id.confirm_prize_pwd);
        final EditText phoneEt = (EditText) win.findViewById(R.id.confirm_prize_phone);
        // Type 2 reveals the password field and type 9 the phone field; other types submit with
        // neither.
        if (prizeType == 2) {
            win.findViewById(R.id.confirm_prize_type2).setVisibility(View.VISIBLE);
        } else if (prizeType == 9) {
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
                // 提交兑奖信息
                HashMap<String, Object> data = new HashMap<String, Object>();
                // Both paths send the series id and the numeric butterfly id; the first argument
                // to post is 122 for the phone path and 109 otherwise, and both replies go to
                // prizeHandler.
                data.put("serialsid", Global.getInstance().getbSeries().getSeriesid());
                data.put("butterflyid", Integer.parseInt(data2.getbutterfly_id()));
                if (prizeType == 9) {
                    // The phone must be non-empty and, once trimmed, exactly 11 digits by
                    // CodeUtil.isInteger; the dialog stays open on rejection.
                    if (!phoneEt.getText().toString().equals("") && phoneEt.getText().toString().trim().length() == 11 && CodeUtil.getInstance().isInteger(phoneEt.getText().toString().trim())) {
                        data.put("phone", phoneEt.getText().toString());
                        HttpPostJson.getInstance().post(122, data, prizeHandler);
                    } else {
                        Toast.makeText(context2, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String pwd = "";
                    if (prizeType == 2) {
                        pwd = pwdEt.getText().toString();
                    }
                    // Types other than 2 send an empty passwd.
                    data.put("passwd", pwd);
                    HttpPostJson.getInstance().post(109, data, prizeHandler);
                }
            }
        });
    }

    // 线下兑奖信息填写对话框
    private void showOfflinePrizeDialog() {
        offDialog = new Dialog(MyButterflyScrollView.self.getParent(), R.style.dialog);
        offDialog.setCanceledOnTouchOutside(true);
        offDialog.show();
        Window win = offDialog.getWindow();
        win.setContentView(R.layout.offline_prize_dialog);
        win.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // The window resizes for the keyboard so all five fields stay reachable, and the keyboard
        // starts hidden.
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        final EditText nameEt = (EditText) win.findViewById(R.id.confirm_prize_name);
        final EditText phoneEt = (EditText) win.findViewById(R.id.confirm_prize_phone);
        final EditText addEt = (EditText) win.findViewById(R.id.confirm_prize_address);
        final EditText emailEt = (EditText) win.findViewById(R.id.confirm_prize_email);
        final EditText idEt = (EditText) win.findViewById(R.id.confirm_prize_id);
        win.findViewById(R.id.confirm_prize_cancel_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                offDialog.dismiss();
            }
        });
        win.findViewById(R.id.confirm_prize_ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 提交兑奖信息
                if (isInfoOK(nameEt.getText().toString(), phoneEt.getText().toString(), emailEt.getText().toString(), addEt.getText().toString(), idEt.getText().toString())) {
                    // Reached only after isInfoOK passes; a rejection leaves the form open with a
                    // toast.
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("serialsid", Global.getInstance().getbSeries().getSeriesid());
                    data.put("butterflyid", Integer.parseInt(data2.getbutterfly_id()));
                    data.put("phone", phoneEt.getText().toString());
                    data.put("email", emailEt.getText().toString());
                    data.put("address", addEt.getText().toString());
                    data.put("name", nameEt.getText().toString());
                    data.put("identitycard", idEt.getText().toString());
                    // Replies go to offlineHandler, which is the only place this dialog is closed
                    // after a submit.
                    HttpPostJson.getInstance().post(110, data, offlineHandler);
                }
            }
        });
    }

    /**
     * Checks in order and reports only the first failure: any empty field, then a phone that is
     * not 11 characters of digits, then an email CodeUtil rejects. Fields are not trimmed, so a
     * single space counts as filled.
     */
    private boolean isInfoOK(String name, String phone, String email, String add, String id) {
        boolean isOK = false;
        if (name.equals("") || phone.equals("") || email.equals("") || add.equals("") || id.equals("")) {
            Toast.makeText(context2, "信息不能为空!", Toast.LENGTH_SHORT).show();
        } else {
            if (CodeUtil.getInstance().isInteger(phone) && phone.length() == 11) {
                if (CodeUtil.getInstance().isEmail(email)) {
                    isOK = true;
                } else {
                    Toast.makeText(context2, "请输入正确的邮箱!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context2, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
            }
        }

        return isOK;
    }

    private Handler myHandler = new HttpHandlerString(null) {

        protected void succeed(String jObject) {
            super.succeed(jObject);
        }
    };

    // 线下发奖
    private Handler offlineHandler = new HttpHandlerString(null) {

        // Status 0 is success, -10001 a losing draw, and anything else a failure.
        protected void succeed(String jObject) {
            super.succeed(jObject);
            Log.d("result", "offlineHandler = " + jObject);
            NormalResultBean result = JsonParserManager.getInstance().parserNormalResult(jObject);
            if (result.status == 0) {
                // On success the record changes only after the alert is closed: the redeem button
                // is hidden, delOneButterfly returns the record that replaces data2, the parent
                // receives it, the form closes and the icon is refreshed.
                Global.getInstance().showAlertDialog(MyButterflyScrollView.self.getParent(), "恭喜", "兑奖成功！", new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Global.getInstance().closeAlertDialog();
                        yhqsafebutton.setVisibility(View.GONE);
                        data2 = SqliteData.delOneButterfly(context2, data2);
                        par.couponButterfly(data2);
                        offDialog.dismiss();
                        showPrizeIcon();
                    }
                }, null);
            } else if (result.status == -10001) {
                // For a losing draw the record update and parent notification happen before the
                // alert, not when it closes.
                yhqsafebutton.setVisibility(View.GONE);
                data2 = SqliteData.delOneButterfly(context2, data2);
                par.couponButterfly(data2);
                Global.getInstance().showAlertDialog(MyButterflyScrollView.self.getParent(), "提示", "未中奖，请继续努力！", new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Global.getInstance().closeAlertDialog();
                        if (offDialog != null) {
                            offDialog.dismiss();
                        }
                        // 判断是否属于兑奖
                        showPrizeIcon();

                    }
                }, null);
            } else {
                // On failure the record is left as it was; closing the alert only dismisses the
                // form.
                Global.getInstance().showAlertDialog(MyButterflyScrollView.self.getParent(), "提示", "兑奖失败！", new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Global.getInstance().closeAlertDialog();
                        if (offDialog != null) {
                            offDialog.dismiss();
                        }
                    }
                }, null);
            }
        }
    };

    // 系统内部发奖
    private Handler prizeHandler = new HttpHandlerString(null) {

        protected void succeed(String jObject) {
            super.succeed(jObject);
            Log.d("result", "prizeHandler = " + jObject);
            // Closes the progress dialog shown by prizeScan before any branch runs.
            Global.getInstance().closeProgressDialog();
            PrizeResultBean result = JsonParserManager.getInstance().parserPrizeResult(jObject);
            if (result.status == 0) {
                Global.getInstance().setisshow(true);
                // A win opens PrizeDialogActivity under request code 1004 with the prize type and
                // the reply's prizenum, then updates the record, tells the parent, closes the
                // confirm dialog and refreshes the icon.
                Intent intent = new Intent(MyButterflyScrollView.self.getParent(), PrizeDialogActivity.class);
                intent.putExtra("prizeType", prizeType);
                intent.putExtra("prizenum", result.prizenum);
                MyButterflyScrollView.self.getParent().startActivityForResult(intent, 1004);
                yhqsafebutton.setVisibility(View.GONE);
                data2 = SqliteData.delOneButterfly(context2, data2);
                par.couponButterfly(data2);
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                // 判断是否属于兑奖
                showPrizeIcon();
            } else if (result.status == -109) {
                // The alert says the coupons have run out; the record and the confirm dialog are
                // kept.
                Global.getInstance().showAlertDialog(MyButterflyScrollView.self.getParent(), "提示", "优惠券已兑完！", new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Global.getInstance().closeAlertDialog();
                    }
                }, null);
            } else if (result.status == -10001) {
                // A losing draw is handled as on the offline path, with the record updated before
                // the alert.
                yhqsafebutton.setVisibility(View.GONE);
                data2 = SqliteData.delOneButterfly(context2, data2);
                par.couponButterfly(data2);
                Global.getInstance().showAlertDialog(MyButterflyScrollView.self.getParent(), "提示", "抽奖失败，请继续努力！", new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Global.getInstance().closeAlertDialog();
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                        // 判断是否属于兑奖
                        showPrizeIcon();
                    }
                }, null);
            } else if (result.status == -102 || result.status == -108 || result.status == -112) {
                // These three codes all produce the wrong-password alert; the confirm dialog stays
                // open for another try.
                Global.getInstance().showAlertDialog(MyButterflyScrollView.self.getParent(), "提示", "密码错误！", new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Global.getInstance().closeAlertDialog();
                    }
                }, null);
            } else {
                Global.getInstance().showAlertDialog(MyButterflyScrollView.self.getParent(), "提示", "兑奖失败！", new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Global.getInstance().closeAlertDialog();
                    }
                }, null);
            }
        }

        // When the request fails, only the progress dialog is closed; any open dialog stays.
        protected void failed(String jObject) {
            super.failed(jObject);
            Global.getInstance().closeProgressDialog();
        }
    };

    // 显示地图
    private void showMapDialog(String data) {
        // Passes the jump label's raw JSON text as the data extra.
        Global.getInstance().setisshow(true);
        Intent intent = new Intent(context2, MapDialogActivity.class);
        intent.putExtra("data", data);
        context2.startActivity(intent);
    }

    /**
     * Rebuilt from scratch on each call, so repeated taps do not stack content. The views made for
     * requests 2, 3 and 4 are created before their getImage calls so fuback finds them.
     */
    private void addButterflyInfoView(final ButterflyData data) {
        fullcontentlayout.removeAllViews();
        // Text is added whenever it is non-null, even if empty, while the image files also need a
        // non-empty name.
        if (data.gettext() != null) {
            titletext = new TextView(context2);
            fullcontentlayout.addView(titletext);
            titletext.setText(data.gettext());
        }
        if (data.getimage_file() != null && !data.getimage_file().equals("")) {
            downloadimg1 = new ImageView(context2);
            downloadimg1.setScaleType(ImageView.ScaleType.FIT_CENTER);
            fullcontentlayout.addView(downloadimg1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            res.getImage(data.getimage_file(), 2);
        }
        if (data.getimage_file2() != null && !data.getimage_file2().equals("")) {
            downloadimg2 = new ImageView(context2);
            downloadimg2.setScaleType(ImageView.ScaleType.FIT_CENTER);
            fullcontentlayout.addView(downloadimg2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            res.getImage(data.getimage_file2(), 3);
        }
        // The barcode view is always added but stays GONE, taking no space, until fuback receives
        // code 4.
        barcodeimg = new ImageView(context2);
        barcodeimg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        fullcontentlayout.addView(barcodeimg, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (380 * density)));
        // 如果有二维码，显示二维码图片
        barcodeimg.setVisibility(View.GONE);
        if (data.getbarcode_file() != null) {
            Log.d("butterflypage", "data.getbarcode_file() = " + data.getbarcode_file());
            res.getImage(data.getbarcode_file(), 4);
        }

        if (data.getlabel_image() != null && !data.getlabel_image().equals("")) {
            // label_image supplies this button's text; the button saves the loaded pictures.
            Button safebutton = new Button(context2);
            safebutton.setBackgroundResource(R.drawable.pg_blank_btn);
            safebutton.setClickable(true);
            safebutton.setText(data.getlabel_image());
            safebutton.setTextColor(0xff87ceff);
            safebutton.setOnClickListener(new OnClickListener() {

                public void onClick(View arg0) {
                    // Each stored bitmap is saved separately. The success toast is shown only when
                    // there was a bitmap to save and safeimg saved every one.
                    boolean saved = dimg1 != null || dimg2 != null;
                    if (dimg1 != null)
                        saved = safeimg(dimg1);
                    if (dimg2 != null)
                        saved = safeimg(dimg2) && saved;
                    if (saved)
                        Toast.makeText(context2, "成功保存图片到相册了!", Toast.LENGTH_LONG).show();
                }
            });
            LinearLayout.LayoutParams llo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, btn_width);
            llo.topMargin = 15;
            fullcontentlayout.addView(safebutton, llo);
        }
        if (data.getlabel_movie1() != null && !data.getlabel_movie1().equals("")) {
            Log.d("page", "video = " + data.getlabel_movie1());
            String name = "";
            String url = "";
            try {
                // getString throws on a missing video_title or video_url, leaving both empty; the
                // button is still added.
                JSONObject jo = new JSONObject(data.getlabel_movie1());
                name = jo.getString("video_title");
                url = jo.getString("video_url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Button safebutton = new Button(context2);
            safebutton.setBackgroundResource(R.drawable.pg_blank_btn);
            safebutton.setClickable(true);
            safebutton.setText(name);
            safebutton.setTextColor(0xff87ceff);
            safebutton.setTextSize(20);
            // The Uri is parsed once, when the content is built.
            final Uri uri = Uri.parse(url);
            safebutton.setOnClickListener(new OnClickListener() {

                public void onClick(View arg0) {
                    Global.getInstance().setisshow(true);
                    Intent it = new Intent();
                    it.setAction(android.content.Intent.ACTION_VIEW);
                    it.setDataAndType(uri, "video/*");
                    getContext().startActivity(it);
                }
            });
            LinearLayout.LayoutParams llo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, btn_width);
            llo.topMargin = 15;
            fullcontentlayout.addView(safebutton, llo);
        }

        // 视频二
        if (data.getlabel_movie2() != null) {
            // This button's text is label_movie2 itself, and its URL is read from data2 at click
            // time instead of from a JSON label.
            Button safebutton = new Button(context2);
            safebutton.setBackgroundResource(R.drawable.pg_blank_btn);
            safebutton.setClickable(true);
            safebutton.setText(data.getlabel_movie2());
            safebutton.setTextColor(0xff87ceff);
            safebutton.setOnClickListener(new OnClickListener() {

                public void onClick(View arg0) {
                    Global.getInstance().setisshow(true);
                    Intent it = new Intent();
                    it.setAction(android.content.Intent.ACTION_VIEW);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Uri uri = Uri.parse(data2.getmovieurl2());
                    it.setDataAndType(uri, "video");
                    getContext().startActivity(it);
                }
            });
            LinearLayout.LayoutParams llo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, btn_width);
            llo.topMargin = 15;
            fullcontentlayout.addView(safebutton, llo);
        }

        // 链接一
        if (data.getlabel_web1() != null && !data.getlabel_web1().equals("")) {
            String name = "";
            String url = "";
            try {
                JSONObject jo = new JSONObject(data.getlabel_web1());
                // isNull is true for a missing key as well as a JSON null, so absent fields leave
                // name and url empty instead of throwing.
                if (!jo.isNull("connected_title")) {
                    name = jo.getString("connected_title");
                }
                if (!jo.isNull("connected_url")) {
                    url = jo.getString("connected_url");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // No button without a URL; a missing title still gives a button with empty text.
            if (!url.equals("")) {
                Button safebutton = new Button(context2);
                safebutton.setBackgroundResource(R.drawable.pg_blank_btn);
                safebutton.setClickable(true);
                safebutton.setText(name);
                safebutton.setTextColor(0xff87ceff);
                safebutton.setTextSize(20);
                final Uri uri = Uri.parse(url);
                safebutton.setOnClickListener(new OnClickListener() {

                    public void onClick(View arg0) {
                        Global.getInstance().setisshow(true);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        getContext().startActivity(it);
                    }
                });
                LinearLayout.LayoutParams llo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, btn_width);
                llo.topMargin = 15;
                fullcontentlayout.addView(safebutton, llo);
            }
        }

        // 链接二
        if (data.getlabel_web2() != null && !data.getlabel_web2().equals("")) {
            // Same shape and rule as the first link.
            String name = "";
            String url = "";
            try {
                JSONObject jo = new JSONObject(data.getlabel_web2());
                if (!jo.isNull("connected_title")) {
                    name = jo.getString("connected_title");
                }
                if (!jo.isNull("connected_url")) {
                    url = jo.getString("connected_url");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!url.equals("")) {
                Button safebutton = new Button(context2);
                safebutton.setBackgroundResource(R.drawable.pg_blank_btn);
                safebutton.setClickable(true);
                safebutton.setText(name);
                safebutton.setTextColor(0xff87ceff);
                safebutton.setTextSize(20);
                final Uri uri = Uri.parse(url);
                safebutton.setOnClickListener(new OnClickListener() {

                    public void onClick(View arg0) {
                        Global.getInstance().setisshow(true);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        getContext().startActivity(it);
                    }
                });
                LinearLayout.LayoutParams llo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, btn_width);
                llo.topMargin = 15;
                fullcontentlayout.addView(safebutton, llo);
            }
        }

        // 电话
        if (data.getlabel_tel() != null && !data.getlabel_tel().equals("")) {
            String name = "";
            String tel = "";
            try {
                JSONObject jo = new JSONObject(data.getlabel_tel());
                if (!jo.isNull("phone_title")) {
                    name = jo.getString("phone_title");
                }
                if (!jo.isNull("phone_url")) {
                    tel = jo.getString("phone_url");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Button safebutton = new Button(context2);
            safebutton.setBackgroundResource(R.drawable.pg_blank_btn);
            safebutton.setClickable(true);
            safebutton.setText(name);
            safebutton.setTextColor(0xff87ceff);
            safebutton.setTextSize(20);
            // Built once; the click listener captures it.
            final String uri = "tel:" + tel;
            safebutton.setOnClickListener(new OnClickListener() {

                public void onClick(View arg0) {
                    Global.getInstance().setisshow(true);
                    // ACTION_CALL places the call directly rather than opening the dialer, which
                    // requires the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                    getContext().startActivity(intent);
                }
            });
            LinearLayout.LayoutParams llo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, btn_width);
            llo.topMargin = 15;
            fullcontentlayout.addView(safebutton, llo);
        }

        // 地点
        if (data.getjump_label() != null && !data.getjump_label().equals("")) {
            // The whole label JSON is kept for the map screen; only title and next id are read
            // here.
            final String str = data.getjump_label();
            String name = "";
            int nextId = 0;
            try {
                JSONObject jo = new JSONObject(data.getjump_label());
                if (!jo.isNull("coords_title")) {
                    name = jo.getString("coords_title");
                }
                if (!jo.isNull("coords_nextid")) {
                    nextId = jo.getInt("coords_nextid");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The button appears only for a positive coords_nextid; a missing or unparsable id
            // leaves it at 0.
            if (nextId > 0) {
                Button safebutton = new Button(context2);
                safebutton.setBackgroundResource(R.drawable.pg_blank_btn);
                safebutton.setClickable(true);
                safebutton.setText(name);
                safebutton.setTextColor(0xff87ceff);
                safebutton.setTextSize(20);
                safebutton.setOnClickListener(new OnClickListener() {

                    public void onClick(View arg0) {
                        showMapDialog(str);
                    }
                });
                LinearLayout.LayoutParams llo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, btn_width);
                llo.topMargin = 15;
                fullcontentlayout.addView(safebutton, llo);
            }
        }
    }

    /**
     * Replaces the back content with the coupon's barcode, if any, and the redeem controls.
     * Request 5 fills imageView1 from the inflated layout, not a view made here.
     */
    private void addPrizeView(ButterflyData data) {
        fullcontentlayout.removeAllViews();
        // 有二维码
        if (data.getlot_coupon_file() != null && !data.getlot_coupon_file().equals("")) {
            barcodeimg = new ImageView(context2);
            barcodeimg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            fullcontentlayout.addView(barcodeimg, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (380 * density)));
            // 图片加载完成后再显示
            barcodeimg.setVisibility(View.GONE);
            // Same request code as the detail barcode, so fuback fills whichever barcodeimg was
            // created last.
            res.getImage(data.getlot_coupon_file(), 4);
        }
        if (data.getone_time_coupon_file() != null && !data.getone_time_coupon_file().equals("")) {
            res.getImage(data.getone_time_coupon_file(), 5);
        }
        // 显示兑奖按钮
        showPrizeBtn();
    }

    /**
     * Receives each loaded bitmap with the request code it was asked for; a null bitmap is
     * ignored, leaving the view unchanged.
     */
    @Override
    public void fuback(Bitmap img, int what) {
        if (img != null) {
            switch (what) {
                case 1:
                    titleimg.setImageBitmap(img);
                    break;
                case 2:
                    // Keeps the image's aspect ratio at three quarters of screen width: 1080 wide
                    // and a 600 by 400 image give 810 * 400 / 600 = 540 px. The integer math runs
                    // left to right, so the product is formed before dividing.
                    LinearLayout.LayoutParams pg2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Global.getInstance().getGlobalScreenWidth() * 3 / 4 * img.getHeight() / img.getWidth());
                    downloadimg1.setLayoutParams(pg2);
                    downloadimg1.setImageBitmap(img);
                    // Kept so the save button can write it to the gallery.
                    dimg1 = img;
                    break;
                case 3:
                    downloadimg2.setImageBitmap(img);
                    dimg2 = img;
                    break;
                case 4:
                    barcodeimg.setImageBitmap(img);
                    // The barcode view was created hidden and shows only now that it has an image.
                    barcodeimg.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    ImageView yhqimg1 = (ImageView) findViewById(R.id.imageView1);
                    yhqimg1.setImageBitmap(img);
                    break;
            }
        }
    }

    /**
     * Submits a scanned code as the passwd of request 109, reusing prizeHandler for the result.
     */
    public void prizeScan(String code) {
        // 系统内部发奖
        DebugUtil.debug("butterfly prize ---------------code = "+code);
        // prizeHandler closes this progress dialog on both success and failure.
        Global.getInstance().showProgressDialog(MyButterflyScrollView.self.getParent());
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("serialsid", Global.getInstance().getbSeries().getSeriesid());
        data.put("butterflyid", Integer.parseInt(data2.getbutterfly_id()));
        data.put("passwd", code);
        HttpPostJson.getInstance().post(109, data, prizeHandler);
    }

    /**
     * Closes the confirm dialog if one was opened and refreshes the icon from the current record.
     */
    public void prizeOk() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
        Log.d("book", "4-----------------------");
        showPrizeIcon();
    }
}
