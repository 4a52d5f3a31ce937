package com.sellarix.d3dloader;

/**
 * One triangle as WFObjLoader reads it from an "f" line (a line of more corners gives several):
 * three corners, each with a vertex and, when the line gives them, a normal and a texture
 * coordinate. The loader keeps a single Face3D, calls prepare before each triangle and hands it to
 * Object3D.addFace, which copies the values out at once.
 */
public class Face3D {

	Vector3D[] vertices = new Vector3D[3];
	Vector3D[] normals = new Vector3D[3];
	Vector3D[] textureCoords = new Vector3D[3];
	boolean hasNormal;
	boolean hasTexture;

	/**
	 * Clears what the previous triangle left, so a line without normals or texture coordinates
	 * does not carry the last face's ones.
	 */
	public void prepare() {
		for (int i = 0; i < 3; i++) {
			vertices[i] = null;
			normals[i] = null;
			textureCoords[i] = null;
		}
		hasNormal = false;
		hasTexture = false;
	}

	/**
	 * Corner i of the face is element i of the array (0 to 2).
	 */
	public void setVertices(Vector3D[] v) {
		// Only the references are copied, so the caller may reuse its array but the Vector3D
		// objects are shared. An array shorter than 3 throws ArrayIndexOutOfBoundsException.
		System.arraycopy(v, 0, vertices, 0, 3);
	}

	public void setNormals(Vector3D[] vn) {
		System.arraycopy(vn, 0, normals, 0, 3);
		// This only records that setNormals was called since prepare; null elements in vn are not
		// checked.
		hasNormal = true;
	}

	public void setTextureCoords(Vector3D[] vt) {
		System.arraycopy(vt, 0, textureCoords, 0, 3);
		hasTexture = true;
	}

	/**
	 * Copies the three corners into the caller's array, which must hold at least 3.
	 */
	public void getVertices(Vector3D[] out) {
		System.arraycopy(vertices, 0, out, 0, 3);
	}

	public void getNormals(Vector3D[] out) {
		// The elements are null when the face had no normals (hasNormal false); the same holds for
		// texture coordinates.
		System.arraycopy(normals, 0, out, 0, 3);
	}

	public void getTextureCoords(Vector3D[] out) {
		System.arraycopy(textureCoords, 0, out, 0, 3);
	}

}
