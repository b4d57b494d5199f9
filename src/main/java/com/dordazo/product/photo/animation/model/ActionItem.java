/*
 * Holds one animation step as a frame id paired with a duration, each stored and returned
 * unchanged by its accessors.
 */
package com.dordazo.product.photo.animation.model;

public class ActionItem{
	private int frameid;
	
	private int duration;

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getFrameid() {
		return frameid;
	}

	public void setFrameid(int frameid) {
		this.frameid = frameid;
	}
}
