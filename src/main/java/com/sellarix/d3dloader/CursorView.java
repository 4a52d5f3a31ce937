package com.sellarix.d3dloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.sellarix.R;

/**
 * The aiming reticle in the middle of the catch screen, covering the whole screen (w by h as
 * given). CatchViewController hands it the nearest butterfly's screen position every frame from
 * the GL thread; when that position falls inside the reticle the cursor locks on, which is what
 * lets a shake catch the butterfly. While the net is shown it keeps a net look and never locks,
 * so a further shake makes the caught butterfly fly away instead of catching again.
 */
public class CursorView extends View {

	int screenWidth;
	int screenHeight;
	int size;	// side of the reticle in pixels

	/**
	 * Read by CatchBufferly on the main thread, written here from the GL thread.
	 */
	volatile boolean isLockon = false;
	volatile boolean isFullnet = false;

	Bitmap aimBitmap;
	Bitmap lockBitmap;
	Bitmap fullnetBitmap;
	Paint paint;

	public CursorView(Context context, int w, int h) {
		super(context);
		screenWidth = w;
		screenHeight = h;
		// A third of the shorter side; for example, 480 by 800 gives a 160-pixel reticle.
		size = Math.min(w, h) / 3;
		Resources res = context.getResources();
		aimBitmap = BitmapFactory.decodeResource(res, R.drawable.cursor_aim);
		lockBitmap = BitmapFactory.decodeResource(res, R.drawable.cursor_lock);
		fullnetBitmap = BitmapFactory.decodeResource(res, R.drawable.cursor_fullnet);
		paint = new Paint();
		paint.setFilterBitmap(true);
		// half see-through, so the butterfly behind the reticle stays visible
		paint.setAlpha(140);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always the full size given to the constructor, whatever the layout asks, since onDraw
		// centres the reticle in that size.
		setMeasuredDimension(screenWidth, screenHeight);
	}

	/**
	 * (1000,1000) means no butterfly in front of the camera. The target counts as locked when it
	 * lies within half the reticle's side of the screen centre. Redraws only when the lock
	 * changes.
	 */
	public void setTargetPos(Point pos) {
		boolean lock = false;
		// While the net is shown, lock stays false, so any earlier lock is dropped below.
		if (!isFullnet) {
			float dx = pos.x - screenWidth / 2.0f;
			float dy = pos.y - screenHeight / 2.0f;
			// This is a round test, not a square one. With a 160-pixel reticle on 480 by 800, the
			// target must lie within 80 pixels of (240, 400).
			lock = Math.sqrt(dx * dx + dy * dy) < size / 2.0f;
		}
		if (lock != isLockon) {
			isLockon = lock;
			// postInvalidate, not invalidate, because this runs on the GL thread.
			postInvalidate();
		}
	}

	/**
	 * A butterfly was caught: show the net look and drop the lock.
	 */
	public void showfullnet() {
		isFullnet = true;
		isLockon = false;
		postInvalidate();
	}

	/**
	 * Back to aiming; the next frame's target position sets the lock again.
	 */
	public void normalmode() {
		isFullnet = false;
		// isLockon stays false from showfullnet until setTargetPos next finds the target inside
		// the reticle.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bmp;
		if (isFullnet) {
			bmp = fullnetBitmap;
		} else if (isLockon) {
			bmp = lockBitmap;
		} else {
			bmp = aimBitmap;
		}
		int left = (screenWidth - size) / 2;
		int top = (screenHeight - size) / 2;
		// A null source rectangle draws the whole bitmap, scaled into the size-by-size square in
		// the middle.
		canvas.drawBitmap(bmp, null, new Rect(left, top, left + size, top + size), paint);
	}

}
