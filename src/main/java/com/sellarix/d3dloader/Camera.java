/*
 * Loads a perspective frustum from the near and far planes and the field of view into the GL
 * projection matrix, then applies the inherited rotation and position.
 */
package com.sellarix.d3dloader;

import android.graphics.Rect;

import javax.microedition.khronos.opengles.GL11;

public class Camera extends  Coord3DObject 
{
	
	float zNear = 0.10f; 
	float zFar = 1000f;
	float fieldOfView = 50f;

	public void setCamera(GL11 gL11,Rect View) {

		
		gL11.glMatrixMode (GL11.GL_PROJECTION);
		gL11.glLoadIdentity (); 
		
		// Half-width at the near plane: 0.1 × tan(25°) ≈ 0.0466.
		float size = (float) (zNear * Math.tan(Math.toRadians(fieldOfView)/2.0)); 
		
		// Half-height is the half-width divided by the aspect ratio; for 1920×1080 this gives
		// about 0.0262.
		float ratio = (float) (size/((float) View.width()/View.height())); 
		
		gL11.glFrustumf(-size, size, -ratio, ratio, zNear, zFar); 
		gL11.glRotatef(rotation.x, 1, 0, 0);
		gL11.glRotatef(rotation.z, 0, 0, 1);
		gL11.glRotatef(rotation.y, 0, 1, 0);
		gL11.glTranslatef(position.x,position.y, position.z);


	}
	
}
