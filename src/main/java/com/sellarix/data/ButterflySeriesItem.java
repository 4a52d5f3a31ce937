package com.sellarix.data;

/**
 * One butterfly of a series as the series lists it: id, name, shadow picture and its number in the series.
 */
public class ButterflySeriesItem {
	/**
	 * Every field is text, num included. Compare numbers only after parsing them, because as text
	 * "10" sorts before "9".
	 */
	private String butterflyid;
	private String name;
	private String shadow;
	private String num;

	public String getButterflyid() {
		return butterflyid;
	}

	public void setButterflyid(String butterflyid) {
		this.butterflyid = butterflyid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShadow() {
		return shadow;
	}

	public void setShadow(String shadow) {
		this.shadow = shadow;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
