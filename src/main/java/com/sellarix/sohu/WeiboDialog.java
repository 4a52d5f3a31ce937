/*
 * Stands in for Sohu Weibo's web sign-in page: signing in is local. This device gets one Sohu
 * access token, made once and kept in this dialog's own SharedPreferences, and the t4j stand-in's
 * server treats that token as this device's Sohu account.
 */
package com.sellarix.sohu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarix.R;

import java.util.UUID;

/**
 * 搜狐微博登录对话框，登录成功或取消时通知SohuAuthListener
 */
public class WeiboDialog extends Dialog {

	// 令牌有效期（秒）
	private static final String EXPIRES_IN = "86400";

	/**
	 * Told once per showing: onComplete after a sign-in, or onCancel after a cancel.
	 */
	private SohuAuthListener mListener;

	public WeiboDialog(Context context, SohuAuthListener listener) {
		super(context);
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView below, as window features can no longer be requested
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = getContext();
		// Converts 12 density-independent pixels to physical pixels: at density 2.0 the padding is
		// 24.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);

		TextView title = new TextView(context);
		title.setText(R.string.sohu_weibo);
		title.setTextSize(18);
		layout.addView(title);

		TextView message = new TextView(context);
		message.setText(R.string.sohu_login_message);
		message.setPadding(0, pad, 0, pad);
		layout.addView(message);

		LinearLayout buttons = new LinearLayout(context);
		Button login = new Button(context);
		login.setText(R.string.sohu_login);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle values = new Bundle();
				values.putString("accessToken", deviceToken());
				values.putString("expires_in", EXPIRES_IN);
				// Dismissing does not fire the cancel listener, so a successful sign-in reports
				// only onComplete, never onCancel.
				dismiss();
				mListener.onComplete(values);
			}
		});
		// Width 0 with weight 1 on both buttons splits the row into two equal halves.
		buttons.addView(login, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button cancel = new Button(context);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() dismisses and fires the OnCancelListener set below, which the back key
				// also reaches.
				cancel();
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);
		setContentView(layout);

		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mListener.onCancel();
			}
		});
	}

	// 本机的搜狐令牌，第一次登录时生成
	private String deviceToken() {
		SharedPreferences sp = getContext().getSharedPreferences("sohu_auth", Context.MODE_PRIVATE);
		// Returns the stored token, or the given default when none has been saved yet.
		String token = sp.getString("accessToken", "");
		if (token.equals("")) {
			// A random UUID has 36 characters including four hyphens, so the token is 32 hex
			// characters.
			token = UUID.randomUUID().toString().replace("-", "");
			// commit writes synchronously, so every later sign-in on this device reads back the
			// same token.
			sp.edit().putString("accessToken", token).commit();
		}
		return token;
	}
}
