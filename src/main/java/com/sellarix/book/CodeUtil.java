/*
 * Checks input strings against two precompiled patterns and draws zxing bit matrices as Android
 * bitmaps: a fixed-size QR code and a CODE_128 barcode that may carry its text underneath. Both
 * images pass through toBitmap, which paints set bits black and the rest white. One shared
 * instance is created lazily by the synchronized getInstance.
 */
package com.sellarix.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 输入检查（数字、邮箱）和奖品编号的二维码、条形码图片。
 */
public class CodeUtil {

	/** 二维码图片的边长（像素） */
	private static final int QR_SIZE = 300;

	/**
	 * Anchored and needing at least one digit, so "" fails, and with no sign or point "-5" and
	 * "1.5" fail too.
	 */
	private static final Pattern INTEGER = Pattern.compile("^[0-9]+$");
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	private static CodeUtil instance;

	private CodeUtil() {
	}

	public static synchronized CodeUtil getInstance() {
		if (instance == null) {
			instance = new CodeUtil();
		}
		return instance;
	}

	/**
	 * 是否只由数字组成（手机号、年龄），空串不算
	 */
	public boolean isInteger(String str) {
		return str != null && INTEGER.matcher(str).matches();
	}

	/**
	 * 是否是邮箱格式：名字@域名.后缀
	 */
	public boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	/**
	 * 生成二维码图片（黑码白底）
	 */
	public Bitmap Create2DCode(String str) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// Text is encoded as UTF-8 bytes, so non-ASCII content such as Chinese goes into the code
		// as UTF-8.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new MultiFormatWriter().encode(str,
				BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
		return toBitmap(matrix);
	}

	/**
	 * 生成 CODE_128 条形码图片；displayCode 为 true 时在条码下方写出编号
	 */
	public Bitmap creatBarcode(Context context, String contents,
			int desiredWidth, int desiredHeight, boolean displayCode)
			throws WriterException {
		BitMatrix matrix = new MultiFormatWriter().encode(contents,
				BarcodeFormat.CODE_128, desiredWidth, desiredHeight);
		Bitmap barcode = toBitmap(matrix);
		if (!displayCode) {
			return barcode;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				context.getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// fm.top is negative, so bottom - top is the full line height; with top -15.2 and bottom
		// 4.1 the strip is ceil(19.3) = 20 pixels.
		int textHeight = (int) Math.ceil(fm.bottom - fm.top);
		Bitmap result = Bitmap.createBitmap(barcode.getWidth(),
				barcode.getHeight() + textHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// Filling white first keeps the text strip from staying transparent.
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(barcode, 0, 0, null);
		// With CENTER alignment x is the middle, and a baseline at barcode height minus fm.top
		// puts the text's top edge right at the barcode's bottom edge.
		canvas.drawText(contents, barcode.getWidth() / 2f,
				barcode.getHeight() - fm.top, paint);
		return result;
	}

	private Bitmap toBitmap(BitMatrix matrix) {
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are row-major, so point (x, y) sits at y * width + x.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
