/*
 * Contract for a playable animation: its drawable, source folder, resource file paths by index,
 * and total duration.
 */
package com.dordazo.product.photo.animation;

import android.graphics.drawable.AnimationDrawable;

public interface Animation {

	public AnimationDrawable getAnimationDrawable();
	
	public String getAnimationFolderPath();
	
	public String  getFramePath(int drawIndex);
	
	public int getAnimationDuration();
}
