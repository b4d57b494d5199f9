/*
 * Groups a list of PetImage objects as one frame; the list stays null until setpIList supplies
 * one.
 */
package com.dordazo.product.photo.animation.model;

import java.util.List;

public class Frame {

	private List<PetImage> pIList = null;

	public List<PetImage> getpIList() {
		return pIList;
	}

	public void setpIList(List<PetImage> pIList) {
		this.pIList = pIList;
	}
}
