/*
 * Holds one parsed animation pack: the image file names, the frame list and the action list, each
 * set as a whole list by its setter.
 */
package com.dordazo.product.photo.animation.model;

import java.util.List;

/**
 * A parsed Animationpack.xml: the image files, the frame definitions and the actions.
 */
public class AnimationPack {
	/**
	 * petID and action have setters only; nothing in this class reads them.
	 */
	private String petID;
	private String action;
	private List<String> resList;
	private List<Frame> frameList;
	private List<Action> actionList;

	public void setPetID(String petID) {
		this.petID = petID;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public List<String> getResList() {
		return resList;
	}

	public void setResList(List<String> resList) {
		this.resList = resList;
	}

	public List<Frame> getFrameList() {
		return frameList;
	}

	public void setFrameList(List<Frame> frameList) {
		this.frameList = frameList;
	}

	public List<Action> getActionList() {
		return actionList;
	}

	public void setActionList(List<Action> actionList) {
		this.actionList = actionList;
	}
}
