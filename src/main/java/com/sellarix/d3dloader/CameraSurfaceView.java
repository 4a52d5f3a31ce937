package com.sellarix.d3dloader;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the live camera picture behind the butterflies. The camera is held only while the surface
 * exists: CatchBufferly removes this view in onPause, which releases the camera, and adds a new
 * one in onResume. The camera here is android.hardware.Camera, named in full because this package
 * has its own Camera.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	android.hardware.Camera mCamera;

	public CameraSurfaceView(Context context) {
		super(context);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		// Older Android needs this for a camera preview surface; newer versions set it themselves.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Opens the back camera and points its preview at this surface. A device without a back camera
	 * leaves the view empty.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mCamera = android.hardware.Camera.open();
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			// Without a preview display the camera is given back at once. surfaceChanged and
			// surfaceDestroyed then find null and do nothing.
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Restarts the preview for the new surface size. The screen is upright while the camera
	 * sensor lies sideways, so the picture is turned by 90 degrees.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (mCamera == null) {
			return;
		}
		// Older Android refuses setDisplayOrientation while a preview runs, hence stop, turn,
		// start.
		mCamera.stopPreview();
		mCamera.setDisplayOrientation(90);
		mCamera.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			// Released so that the next surfaceCreated, in a new view, can open the camera again.
			mCamera = null;
		}
	}

}
