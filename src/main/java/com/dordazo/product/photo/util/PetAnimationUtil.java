/*
 * Holds one shared helper that builds a pet's standby animation and remembers it, so frame paths
 * can later be looked up by index. getFrameIndex reads the playing frame from AnimationDrawable's
 * private mCurFrame field via reflection.
 */
package com.dordazo.product.photo.util;

import android.graphics.drawable.AnimationDrawable;

import com.dordazo.product.photo.animation.Animation;
import com.dordazo.product.photo.animation.AnimationProvider;

import java.lang.reflect.Field;

public class PetAnimationUtil {
	
	/**
	 * Created lazily with no locking.
	 */
	private   static  PetAnimationUtil mPetAnimationUtil = null;
	/**
	 * Last animation built; getFramePath needs buildAnimation to have run first.
	 */
	private Animation temAni = null;
	
	public static PetAnimationUtil getInstence(){
		if (mPetAnimationUtil == null) {
			mPetAnimationUtil =  new PetAnimationUtil();
		}
		return mPetAnimationUtil;
	}
	public  AnimationDrawable  buildAnimation(int petId) throws Exception{
		temAni = AnimationProvider.buildStandbyAnimation(petId);
		return temAni.getAnimationDrawable();
	}
	
	public String getFramePath(int index) {
		return temAni.getFramePath(index);
	}
	/**
	 * Throws if the platform class lacks mCurFrame or blocks access.
	 */
	public int getFrameIndex(AnimationDrawable mAnimationDrawable) throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException{
		Field f = AnimationDrawable.class.getDeclaredField("mCurFrame");
		f.setAccessible(true);  
		return f.getInt(mAnimationDrawable);
	}
}
