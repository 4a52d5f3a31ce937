package com.sellarix.book;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.sellarix.d3dloader.ButterflyData;
import com.sellarix.d3dloader.ButterflyObject;
import com.sellarix.d3dloader.Camera;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * The still 3D butterfly of the one-butterfly page. Like the views in d3dloader it is a
 * GLSurfaceView that is its own renderer; it draws the default model (assets butterfly.obj) with
 * the butterfly's wing picture, which ButterflyObject fetches through CachedResource. Dragging it
 * upward hands the butterfly to the page (flyButterfly), which sends it over Bluetooth.
 */
public class j3dbutterfly extends GLSurfaceView implements GLSurfaceView.Renderer {

	/**
	 * Told whether the Bluetooth connection for trading came up (BluetoothChat).
	 */
	public interface normalmodeCallInterface {
		public void bluetoothSuccess();

		public void bluetoothFail();
	}

	/**
	 * Set through setonecallback; until then an upward drag does nothing.
	 */
	ButterflyPageView.pageCallInterface pr;

	ButterflyObject butterfly;
	Camera camera;

	/**
	 * Start at 1, not 0, so a frame drawn before onSurfaceChanged never hands the camera a
	 * zero-sized rectangle.
	 */
	int surfaceWidth = 1;
	int surfaceHeight = 1;

	float downY;

	public j3dbutterfly(Context context, ButterflyData bdata) {
		super(context);
		camera = new Camera();

		butterfly = new ButterflyObject(bdata, false);
		butterfly.showShadow(true);
		// Neither flapping nor moving: this page shows the butterfly still.
		butterfly.setactType(ButterflyObject.ButterflyActType.ButterflyActTypeStop);
		butterfly.setmoveType(ButterflyObject.ButterflyMoveType.ButterflyMoveTypeStop);

		// Translucent surface on top, so the page shows around the butterfly
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setRenderer(this);
		setZOrderOnTop(true);
	}

	public void setonecallback(ButterflyPageView.pageCallInterface pcallback) {
		pr = pcallback;
	}

	public void viewGONE() {
		setVisibility(GONE);
	}

	public void viewVISIBLE() {
		setVisibility(VISIBLE);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// The clear colour is already transparent from onSurfaceCreated; setting it again after
		// the clear only affects later frames.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glClearColor(0f, 0f, 0f, 0f);

		GL11 gl11 = (GL11) gl;

		// Top and bottom swapped as in the other butterfly views, with this surface's own size
		camera.setCamera(gl11, new Rect(0, surfaceHeight, surfaceWidth, 0));

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_DEPTH_TEST);

		// The eye of the one-page view (0, -0.4, -2.8), and the model turned to the pose
		// (-90, 0, -180) that the other views give it, in Coord3DObject's x then z order
		gl.glTranslatef(0.0f, -0.4f, -2.8f);
		gl.glRotatef(-90.0f, 1, 0, 0);
		gl.glRotatef(-180.0f, 0, 0, 1);

		butterfly.update(gl11);
		butterfly.getobj().draw(gl11);

		gl.glLoadIdentity();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0, 0, 0, 0);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
	}

	/**
	 * A lift more than a quarter of the view's height above the press sends the butterfly away.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Screen y grows downward, so downY minus the release point is positive for an upward
			// drag. For example, a height of 800 needs a lift of more than 200 pixels. getHeight()
			// / 4 is integer division.
			if (downY - event.getY() > getHeight() / 4 && pr != null) {
				pr.flyButterfly(butterfly.getdata());
			}
		}
		// The event is always consumed, even on DOWN, so the matching UP is delivered here too.
		return true;
	}
}
