/*
 * Holds a Bitmap and uploads it once as a 2D GL texture; gettexName gives -1 until loadGLTexture
 * runs on the GL thread.
 */
package com.sellarix.d3dloader;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Texture{
	
	Bitmap bitmap;
	
	public Texture(Bitmap bp) {
		bitmap = bp;
	}
	
	
	/**
	 * Shared across instances: the first loaded texture gets name 1, the next 2.
	 */
	static int uniqueName = 1;
	int texName = -1;
	
	public void loadGLTexture(GL11 gl2) {
		if (texName == -1) {
			texName = uniqueName++;

			 gl2.glBindTexture(GL10.GL_TEXTURE_2D, texName);  
		  
		     //倍率过滤

		     gl2.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);  
		    
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		}
	}
	
	public int gettexName()
	{
		return texName;
	}
	
}
