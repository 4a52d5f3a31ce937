// Stand-in for com.google.zxing.client.android.CaptureActivity (the camera code scanner): there is
// no camera, so the frame is a picture file whose path is the system property "capture.frame".
// The frame is decoded with zxing core; a found code comes back as result 1 with the extra
// "code", anything else (no setting, no file, no code) as RESULT_CANCELED.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class CaptureActivity extends Activity {
	/** Result code the callers read as "a code was scanned". */
	private static final int RESULT_CODE_FOUND = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// As with a camera, the frame is read once the page is up, not while it is being started.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				String code = decodeFrame(System.getProperty("capture.frame"));
				if (code != null) {
					setResult(RESULT_CODE_FOUND, new Intent().putExtra("code", code));
				} else {
					setResult(RESULT_CANCELED);
				}
				finish();
			}
		});
	}

	private static String decodeFrame(String path) {
		Bitmap frame = path == null ? null : BitmapFactory.decodeFile(path);
		if (frame == null) {
			return null;
		}
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
