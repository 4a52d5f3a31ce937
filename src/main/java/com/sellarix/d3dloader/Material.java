package com.sellarix.d3dloader;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Surface look of one Object3D: colours and shininess for lighting, and the texture. A new
 * material is plain white with no highlight and no texture.
 */
public class Material {

	Texture texture;
	/**
	 * A shininess of 0 with black specular gives no highlight at all.
	 */
	float shininess = 0.0f;
	ColorRGBA diffuse = new ColorRGBA(1.0f, 1.0f, 1.0f, 1.0f);
	ColorRGBA specular = new ColorRGBA(0.0f, 0.0f, 0.0f, 1.0f);

	/**
	 * Hands the colours to GL for both faces and binds the texture, uploading it on first use.
	 * GL accepts a shininess of 0 to 128 only, so a larger Ns from a .mtl file is capped there.
	 */
	public void doMaterial(GL11 gl) {
		// GL reads four RGBA values starting at index 0 of each array.
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, diffuse.getcvalue(), 0);
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, specular.getcvalue(), 0);
		gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, Math.min(shininess, 128.0f));
		// Without a texture no bind is made, so whatever texture GL bound last stays bound.
		if (texture != null) {
			texture.loadGLTexture(gl);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.texName);
		}
	}

}
