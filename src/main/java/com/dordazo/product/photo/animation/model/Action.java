package com.dordazo.product.photo.animation.model;

import java.util.List;

/**
 * One action of a pack: its type and its steps in document order.
 */
public class Action {
	/**
	 * Plain holder; actionItems stays null until set.
	 */
	private int type;
	private List<ActionItem> actionItems;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<ActionItem> getActionItems() {
		return actionItems;
	}

	public void setActionItems(List<ActionItem> actionItems) {
		this.actionItems = actionItems;
	}
}
