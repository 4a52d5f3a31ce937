package com.sellarix.book;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A small pie of how much of a series is collected: a grey disc with the collected part, given in
 * degrees from the top clockwise, filled in green.
 */
public class DrawView extends View {

	private int angle = 0;
	private Paint paint = new Paint();
	private RectF oval = new RectF();

	public DrawView(Context context) {
		super(context);
		paint.setAntiAlias(true);
	}

	/**
	 * Sets the collected part in degrees (0 to 360) and redraws, from any thread.
	 */
	public void myPostInvalidate(int angle) {
		// postInvalidate also works off the UI thread, so any thread may call this.
		this.angle = angle;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Uses the shorter side, so the pie stays round in a non-square view, anchored at the
		// top-left.
		int size = Math.min(getWidth(), getHeight());
		oval.set(0, 0, size, size);
		paint.setColor(Color.LTGRAY);
		canvas.drawOval(oval, paint);
		paint.setColor(Color.rgb(0x2e, 0x7d, 0x32));
		// -90 starts at twelve o'clock and a positive sweep runs clockwise; for example, 90 fills
		// the top-right quarter.
		canvas.drawArc(oval, -90, angle, true, paint);
	}
}
