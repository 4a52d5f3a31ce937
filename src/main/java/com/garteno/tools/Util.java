package com.garteno.tools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {
	//图片转为字节数组（PNG），用作微信分享的缩略图；recycle 为 true 时转完回收原图
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean recycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (recycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

}
