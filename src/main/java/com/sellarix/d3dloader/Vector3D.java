/*
 * Positions, rotations, normals and texture coordinates all use this type; the package-visible
 * fields can be changed directly or through the setters.
 */
package com.sellarix.d3dloader;

/**
 * Plain mutable 3-float vector.
 */
public class Vector3D {
	
	public Vector3D(float dx, float dy, float dz) {
		this.x = dx;
		this.y = dy;
		this.z = dz;
	}

	float x;
	float y;
	float z;

	public float getx(){
		return x;
	}
	
	public void setx(float dx){
		x=dx;
	}
	
	public float gety(){
		return y;
	}
	
	public void sety(float dy){
		y=dy;
	}
	
	public float getz(){
		return z;
	}
	
	public void setz(float dz){
		z=dz;
	}
	
}
