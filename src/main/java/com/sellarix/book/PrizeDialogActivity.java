/*
 * Dialog-style screen that shows a prize code passed in the starting Intent: as a QR code for
 * prizeType 4, as a barcode for 5, and as text otherwise. Its window is narrowed to 90% of the
 * screen width, and either button closes it with result code 1.
 */
package com.sellarix.book;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarix.R;
import com.sellarix.application.Global;
import com.google.zxing.WriterException;

public class PrizeDialogActivity extends Activity implements View.OnClickListener{

	private int prizeType=0;
	private String prizenum="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取消掉上部分的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prize_dialog);

		// A missing extra leaves prizeType at 0, which falls through to the text branch.
		prizeType = getIntent().getIntExtra("prizeType", 0);
		prizenum = getIntent().getStringExtra("prizenum");
		
		initViews();
		
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// For a 1080 px screen width the window becomes 972 px wide; the cast drops any fraction.
		p.width = (int) (Global.getInstance().getGlobalScreenWidth() * 0.9);
		getWindow().setAttributes(p);
		
	}

	private void initViews(){
		TextView tv = (TextView)findViewById(R.id.prize_num);
		ImageView iv = (ImageView)findViewById(R.id.prize_2dcode);
		if(prizeType==4){
			iv.setVisibility(View.VISIBLE);
			try {
				Bitmap code = CodeUtil.getInstance().Create2DCode(prizenum);
				iv.setImageBitmap(code);
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}else if(prizeType==5){
			iv.setVisibility(View.VISIBLE);
			try {
				Bitmap code = CodeUtil.getInstance().creatBarcode(this, prizenum, 400, 300, false);
				iv.setImageBitmap(code);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			tv.setVisibility(View.VISIBLE);
			tv.setText("请记录中奖编号否则不能兑奖\n编号为"+prizenum);
		}
		Button btn1 = (Button)findViewById(R.id.prize_ok_btn);
		Button btn2 = (Button)findViewById(R.id.prize_cancel_btn);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prize_ok_btn:
			// Both buttons return the same result code, so the caller cannot tell them apart.
			setResult(1);
			finish();
			break;
		case R.id.prize_cancel_btn:
			setResult(1);
			finish();
			break;
		default:
			break;
		}
	}
	
}
