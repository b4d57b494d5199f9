package com.dordazo.product.photo.animation.model;

/**
 * An image of a frame: which ResImage it shows, and where.
 */
public class PetImage {
	/**
	 * resID picks the ResImage. The box values are stored as given.
	 */
	private int resID;
	private int x;
	private int y;
	private int w;
	private int h;

	public int getResID() {
		return resID;
	}

	public void setResID(int resID) {
		this.resID = resID;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setW(int w) {
		this.w = w;
	}

	public void setH(int h) {
		this.h = h;
	}
}
