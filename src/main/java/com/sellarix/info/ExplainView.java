/*
 * Builds the in-app instructions screen. It inflates the explain layout into itself, wires its
 * three buttons, and sizes them and the tall instruction image against the screen size stored in
 * Global. setLayout runs once from the constructor, while setimage decodes the same image again
 * without touching sizes. Clicks log an event to Baidu mobile statistics where one is set. They
 * then open web pages in the onlineLayout container or tell the owning screen to go back through
 * the handler it supplied.
 */
package com.sellarix.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.sellarix.R;
import com.sellarix.application.Global;

import java.io.InputStream;

public class ExplainView extends AbsoluteLayout implements View.OnClickListener {
	private Context web_context;
	private Button user_Button;
	private Button return_Button;
	private Button agreementBtn;
	float density;
	private Handler infoHandler;

	public ExplainView(Context context, Handler _infoHandler) {
		super(context);
		web_context = context;
		infoHandler = _infoHandler;
		density = getResources().getDisplayMetrics().density;
		
		LayoutInflater globalInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		globalInflater.inflate(R.layout.explain, this);

		user_Button = (Button) this.findViewById(R.id.user_Button);
		user_Button.setOnClickListener(this);

		return_Button = (Button) this.findViewById(R.id.return_Button);
		return_Button.setOnClickListener(this);
		
		agreementBtn = (Button) this.findViewById(R.id.agreement_btn);
		agreementBtn.setOnClickListener(this);

		setLayout();
	}

	private void setLayout() {
		
		ImageView set_scroll_img = (ImageView) this.findViewById(R.id.set_scroll_img);
		// Multiplies before dividing so integer math keeps the ratio: an 800-pixel-tall screen
		// gives an image 2135 pixels high, while 2135 / 800 alone would truncate to 2.
		int loc_h1 = Global.getInstance().getGlobalScreenHeight() * 2135 / 800;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, loc_h1);
		set_scroll_img.setLayoutParams(lp);
		
		InputStream is = getResources().openRawResource(R.drawable.setting_howto_en1);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// False is the default, kept explicit: the full bitmap is decoded, not just its bounds.
		options.inJustDecodeBounds = false;
		Bitmap btp = BitmapFactory.decodeStream(is, null, options);
		set_scroll_img.setImageBitmap(btp);
		
		Global.getInstance().addbitmap(btp);

		int loc_w1 = Global.getInstance().getGlobalScreenWidth() - 20;
		// Keeps the button's 451:64 shape across the width minus the two 10-pixel margins; a
		// 480-pixel-wide screen gives 460 by 65.
		loc_h1 = loc_w1 * 64 / 451;
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(loc_w1, loc_h1);
		// Places the button near the end of the image, at 1970 of its 2135 height units.
		lp1.topMargin = Global.getInstance().getGlobalScreenHeight() * 1970 / 800;
		lp1.leftMargin = 10;
		lp1.rightMargin = 10;
		user_Button.setLayoutParams(lp1);

		// Converts 55 by 40 dp to pixels; at density 1.5 that is 82 by 60, since the cast drops
		// the fraction.
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams((int)(55 * density), (int)(40 * density));
		lp2.topMargin = Global.getInstance().getGlobalScreenHeight() * 2070 / 800;
		lp2.leftMargin = 10;
		lp2.rightMargin = 10;
		return_Button.setLayoutParams(lp2);
		
		loc_h1 = Global.getInstance().getGlobalScreenHeight() * 64 / 800;
		loc_w1 = Global.getInstance().getGlobalScreenWidth() * 120 /480;
		int loc_left = Global.getInstance().getGlobalScreenWidth() * 170 /480;
		int loc_top = Global.getInstance().getGlobalScreenHeight() * 100 /800;
		
        RelativeLayout.LayoutParams agreement_btn_lp = new RelativeLayout.LayoutParams(loc_w1, loc_h1);
        // A negative top margin under BELOW pulls the button up over the image's lower part; on a
        // 480 by 800 screen it is 120 by 64 pixels, 170 from the left and 100 above the image's
        // bottom edge.
        agreement_btn_lp.addRule(RelativeLayout.BELOW, set_scroll_img.getId());
        agreement_btn_lp.topMargin = -loc_top;
        agreement_btn_lp.leftMargin = loc_left;
        agreementBtn.setLayoutParams(agreement_btn_lp);
	}
	
	/**
	 * Decodes again without sizing the view, and each call passes a new bitmap to
	 * Global.addbitmap.
	 */
	public void setimage() {
		ImageView set_scroll_img = (ImageView) this.findViewById(R.id.set_scroll_img);
		InputStream is = getResources().openRawResource(R.drawable.setting_howto_en1);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		Bitmap btp = BitmapFactory.decodeStream(is, null, options);
		set_scroll_img.setImageBitmap(btp);
		
		Global.getInstance().addbitmap(btp);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_Button:{
			StatService.onEvent(web_context, "1028", "iButterfly官方网站");
			AbsoluteLayout absoluteLayout = (AbsoluteLayout) findViewById(R.id.onlineLayout);
			// Builds the web view over onlineLayout for the base URL plus the page path; the
			// object is not kept in a field.
			MyWebView myWebView = new MyWebView(web_context, absoluteLayout, Global.getInstance().getkBaseURL() + "static_android/index.html");
			break;
		}
		case R.id.return_Button:{
			StatService.onEvent(web_context, "1025", "使用说明页返回");
			// Sends message what 1; the handler supplied by the owner decides what going back
			// means.
			infoHandler.sendEmptyMessage(1);
			break;
		}
		// 添加用户协议
		case R.id.agreement_btn: 
			AbsoluteLayout absoluteLayout2 = (AbsoluteLayout) findViewById(R.id.onlineLayout);
			MyWebView myWebView = new MyWebView(web_context, absoluteLayout2, Global.getInstance().getkBaseURL() + "static_android/agreement.html");
		}
	}

}
