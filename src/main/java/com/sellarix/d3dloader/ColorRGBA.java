/*
 * Holds one RGBA colour twice, as boxed Float fields for the getters and as a four-float array,
 * and each setter writes both copies.
 */
package com.sellarix.d3dloader;

public class ColorRGBA{

	Float red;
	Float green;
	Float blue;
	Float alpha;
	float[] cvalue= new float[4];
	public ColorRGBA(float _r,float _g,float _b,float _a) {
		super();
		this.red = _r;
		this.green = _g;
		this.blue = _b;
		this.alpha = _a;
		cvalue[0] = _r;
		cvalue[1] = _g;
		cvalue[2] = _b;
		cvalue[3] = _a;

	}
	/**
	 * Returns the live array rather than a copy, so writes into it show in later getcvalue results
	 * but not in getred and the others.
	 */
	public float[] getcvalue()
	{
		return cvalue;
	}
	public float getred() {
		return red;
	}
	public void setred(float red) {
		this.red = red;
		cvalue[0] = red;
	}
	public float getgreen() {
		return green;
	}
	public void setgreen(float green) 
	{
		
		this.green = green;
		cvalue[1] = green;
	}
	public float getblue() 
	{
		return blue;
	}
	public void setblue(float blue) 
	{
		this.blue = blue;
		cvalue[2] = blue;
	}
	public float getalpha()
	{
		return alpha;
	}
	public void setalpha(float alpha) 
	{
		this.alpha = alpha;
		cvalue[3] = alpha;
	}
 
}
