/*
 * Shows a web page in a panel that attaches itself to a given layout, slides up, and loads its URL
 * only once the slide-in has ended. A Handler built in the constructor carries three codes: 0
 * shows the spinner when a load starts, 1 hides it when progress reaches 100, and 2 removes the
 * panel from its parent after the back button's slide-down ends. Links tapped inside the page load
 * in the same WebView.
 */
package com.sellarix.info;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ProgressBar;

import com.sellarix.R;
import com.tencent.mm.sdk.platformtools.Log;

public class MyWebView extends AbsoluteLayout implements View.OnClickListener  {
	private ProgressBar circleProgressBar;
	private ProgressDialogUtil pdDialogUtil;
	private Context my_context;
	private WebView wv;
	private Handler handler;
	private Button back_btn;
	private String web_url;
	private AbsoluteLayout subLayout;
	public MyWebView(Context context, AbsoluteLayout _subLayout, String _url) {
		super(context);
		
		my_context = context;
		subLayout = _subLayout;
		web_url = _url;
		// Added to the parent before the layout is inflated, so the caller needs no reference.
		// Message 2 is the only path that removes it.
		subLayout.addView(this);
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.web_view, this);
		circleProgressBar = (ProgressBar) findViewById(R.id.circleProgressBar);
		circleProgressBar.setIndeterminate(true);
		pdDialogUtil = new ProgressDialogUtil(my_context, null, "数据载入中，请稍候！", false, false);
		// Bound to the looper of the thread that runs the constructor. The views it changes must
		// be touched on the UI thread, so the panel must be built there.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						circleProgressBar.setVisibility(View.VISIBLE);
						break;
					case 1:
						circleProgressBar.setVisibility(View.GONE);
						break;
					case 2:
						subLayout.removeView(MyWebView.this);
						break;
					default:
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
		// init must assign wv before the slide-in ends and its callback loads web_url into it.
		init();
		start_animation();
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

	}

	public void init() {
		wv = (WebView) findViewById(R.id.wv);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		//设置WEB视图客户端
		wv.setWebViewClient(new WebViewClient() {
			//在跳转链接时强制在当前WebView中加载   
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {  
				
				Log.i("网址======", url + "xx");

				loadurl(view, url);
				// Returning true tells the WebView the app handled the link; loadurl then loads it
				// here and shows the spinner.
				return true;
			}

		});
		//加载完成时隐藏进度条
		wv.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Only the final value 100 hides the spinner; earlier progress values leave it
				// visible.
				if (progress == 100) {
					handler.sendEmptyMessage(1);
				}

				super.onProgressChanged(view, progress);
			}

		});

	}

	public void loadurl(final WebView view, final String url) {

		// The spinner is shown before loading starts and is hidden again by message 1 from
		// onProgressChanged.
		handler.sendEmptyMessage(0);
		view.loadUrl(url);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			System.out.println("返回");
			end_animation();
			break;
		default:
			break;
		}

	}

	
	private void start_animation() {
		
		setAnimation(null);
		Animation back_translate = AnimationUtils.loadAnimation(my_context, R.anim.web_up_in);
		back_translate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				loadurl(wv, web_url);
			}
		});
		startAnimation(back_translate);
	}

	private void end_animation() {
		setAnimation(null);
		Animation back_translate = AnimationUtils.loadAnimation(my_context, R.anim.web_down_out);
		back_translate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				// Posting message 2 defers removal until this animation callback has returned, so
				// the panel stays in place through the whole slide-down.
				handler.sendEmptyMessage(2);
			}
		});
		startAnimation(back_translate);
	}
}
