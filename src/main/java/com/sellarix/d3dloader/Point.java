package com.sellarix.d3dloader;

/**
 * A screen position in pixels, kept as floats because it comes straight out of the GL projection.
 */
public class Point {

	/**
	 * Package-private: CursorView.setTargetPos reads these directly.
	 */
	float x;
	float y;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

}
