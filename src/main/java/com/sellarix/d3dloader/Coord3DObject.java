/*
 * Holds an object's scale, position and rotation, multiplies them onto the current GL matrix, and
 * works out where the object's local origin lands on screen. Each applyCoord variant applies the
 * same scale, translation and rotations. It then reads the modelview and projection back and
 * projects the origin into displayPos. The variants differ in the output space and in whether they
 * set isBackside. The GL matrix is left changed for whatever is drawn next.
 */
package com.sellarix.d3dloader;

import android.opengl.GLU;

import com.sellarix.application.Global;

import javax.microedition.khronos.opengles.GL11;

public class Coord3DObject {
	/**
	 * Applied before the translation, so it scales position too: scale 2 with position (1, 0, 0)
	 * puts the origin 2 units out.
	 */
	Vector3D scale = new Vector3D(1, 1, 1);
	Point displayPos=new Point(0,0);
	boolean isBackside;
	Vector3D position = new Vector3D(0, 0, 0); // position relative to its parent 
	Vector3D rotation = new Vector3D(0, 0, 0); // rotation relative to its parent 
	public void applyCoord(GL11 gl) {
		gl.glScalef(scale.x, scale.y, scale.z);
		gl.glTranslatef(position.x, position.y, position.z);
		// Called in Y, X, Z order, so a vertex is turned about Z first, then X, then Y.
		gl.glRotatef(rotation.y, 0.f, 1.f, 0.f);
		gl.glRotatef(rotation.x, 1.f, 0.f, 0.f);
		gl.glRotatef(rotation.z, 0.f, 0.f, 1.f);
		float screen_coords[] = new float[4];
		int[] viewport = new int[4];
		float[] modelview = new float[16];
		float[] projection = new float[16];
		gl.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, modelview, 0);
		gl.glGetFloatv(GL11.GL_PROJECTION_MATRIX, projection, 0);
		gl.glGetIntegerv(GL11.GL_VIEWPORT, viewport, 0);
		// gluProject fills entries 0 to 2 only, leaving screen_coords[3] at 0. Entry 2 is window
		// depth, above 1 for points past the far plane or behind the camera.
		GLU.gluProject(0, 0, 0, modelview, 0,
				projection, 0, viewport, 0, screen_coords, 0);
		isBackside = screen_coords[2] > 1;
		displayPos.x = screen_coords[0];
		int height = Global.getInstance().getGlobalScreenHeight();

		if (!isBackside) {
			// Flips GL's bottom-up y to top-down using the global screen height: at 1920, a window
			// y of 400 gives 1520. Backside points keep the raw GL y.
			displayPos.y = screen_coords[3] - screen_coords[1] + height;
		} else {
			displayPos.y = screen_coords[3] + screen_coords[1];
		}
	
	}
	 /**
	  * Reads m column by column, as GL stores it: m[12..14] is the translation.
	  */
	 public  void transform_point(float[] out, float[] m,  float[] in)
	    {
	    // Computes out = m × in: with only a translation (2, 3, 4) in m, the origin (0, 0, 0, 1)
	    // becomes (2, 3, 4, 1). out must not be in, since in is read again after each write.
	    out[0] = m[0]*in[0] + m[4]*in[1] + m[8]*in[2] + m[12]*in[3];
	    out[1] = m[1]*in[0] + m[5]*in[1] + m[9]*in[2] + m[13]*in[3];
	    out[2] = m[2]*in[0] + m[6]*in[1] + m[10]*in[2] + m[14]*in[3];
	    out[3] = m[3]*in[0] + m[7]*in[1] + m[11]*in[2] + m[15]*in[3];
	    }
	 public void applyCoord3(GL11 gl) {
			gl.glScalef(scale.x, scale.y, scale.z);
			gl.glTranslatef(position.x, position.y, position.z);
			gl.glRotatef(rotation.y, 0.f, 1.f, 0.f);
			gl.glRotatef(rotation.x, 1.f, 0.f, 0.f);
			gl.glRotatef(rotation.z, 0.f, 0.f, 1.f);
			int[] viewport = new int[4];
			float[] modelview = new float[16];
			float[] projection = new float[16];
			gl.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, modelview, 0);
			gl.glGetFloatv(GL11.GL_PROJECTION_MATRIX, projection, 0);
			gl.glGetIntegerv(GL11.GL_VIEWPORT, viewport, 0);
		     // The modelview already holds position, so the local origin is projected.
		     float wx = 0, wy = 0, wz = 0;
		     float in[] = new float[4];
		     float out[] = new float[4];
		     float var[] = new float[4];
		        var[0] = wx;
		        var[1] = wy;
		        var[2] = wz;
		        var[3] = 1.0f;
		     transform_point(out, modelview, var);
		     transform_point(in, projection, out);
		        in[0] /= in[3];
		        in[1] /= in[3];
		        in[2] /= in[3];

		        /* Map x,y to viewport */
		        float winx = viewport[0] + (1+in[0]) * viewport[2] / 2;
		        float winy = viewport[1] + (1+in[1]) * viewport[3] / 2;
				displayPos.x = winx;

				displayPos.y = winy;

		}

		/**
		 * Leaves displayPos in device coordinates, -1 to 1 across the view, not in pixels, and
		 * never reads the viewport.
		 */
		public void applyCoord2(GL11 gl) 
		{
			gl.glScalef(scale.x, scale.y, scale.z);
			gl.glTranslatef(position.x, position.y, position.z);
			gl.glRotatef(rotation.y, 0.f, 1.f, 0.f);
			gl.glRotatef(rotation.x, 1.f, 0.f, 0.f);
			gl.glRotatef(rotation.z, 0.f, 0.f, 1.f);
			// The modelview already holds position, so the local origin is projected.
			float wx = 0, wy = 0, wz = 0;
			float[] mM = new float[16];
			float[] pM = new float[16];
			gl.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, mM, 0);
			gl.glGetFloatv(GL11.GL_PROJECTION_MATRIX, pM, 0);
			   /* Calculation */
		    float[] oP = new float[4]; /* Object coord */
		    float[] mP = new float[4]; /* Projected by modelview */
		    float[] pP = new float[4]; /* Projected by modelview then projection */

		    /* Transformation vectors */
		    oP[0]=wx; oP[1]=wy; oP[2]=wz; oP[3]=1; /* w is always 1 */

		    /*Modelview transform*/
		    mP[0]=mM[0]*oP[0]+mM[4]*oP[1]+mM[8]*oP[2]+mM[12]*oP[3];
		    mP[1]=mM[1]*oP[0]+mM[5]*oP[1]+mM[9]*oP[2]+mM[13]*oP[3];
		    mP[2]=mM[2]*oP[0]+mM[6]*oP[1]+mM[10]*oP[2]+mM[14]*oP[3];
		    mP[3]=mM[3]*oP[0]+mM[7]*oP[1]+mM[11]*oP[2]+mM[15]*oP[3];
		    /*Projection transform*/
		    pP[0]=pM[0]*mP[0]+pM[4]*mP[1]+pM[8]*mP[2]+pM[12]*mP[3];
		    pP[1]=pM[1]*mP[0]+pM[5]*mP[1]+pM[9]*mP[2]+pM[13]*mP[3];
		    pP[2]=pM[2]*mP[0]+pM[6]*mP[1]+pM[10]*mP[2]+pM[14]*mP[3];
		    pP[3]=pM[3]*mP[0]+pM[7]*mP[1]+pM[11]*mP[2]+pM[15]*mP[3];

		    /* A negative w means the point is behind the camera */
		    if(pP[3]<0)
		    	isBackside = true;
		    else
		    	isBackside = false;
		    /* Perspective division */
		    pP[0]/=pP[3];
		    pP[1]/=pP[3];
		    pP[2]/=pP[3];
		    pP[3]=1;
			displayPos.x = pP[0];
			displayPos.y = pP[1];
			
		}

	 /**
	  * Setters keep the passed vector itself, so objects that share one move together.
	  */
	 public void setposition(Vector3D position) {
		  this.position = position;
		 }
		 public Vector3D getposition() {
		  return position;
		 }
		 public void setrotation(Vector3D rotation) {
		  this.rotation = rotation;
		 }
		 public Vector3D getrotation() {
		  return rotation;
		 }
		 public void setscale(Vector3D scale) {
		  this.scale = scale;
		 }
		 public Vector3D getscale() {
		  return scale;
		 }
		 public void setdisplayPos(Point displayPos) {
		  this.displayPos = displayPos;
		 }
		 public Point getdisplayPos() {
		  return displayPos;
		 }
		 public void setisBackside(boolean isBackside) {
		  this.isBackside = isBackside;
		 }
		 public boolean getisBackside() {
		  return isBackside;
		 }
	
}
