/*
 * Maps an animation type and pet id to a folder on external storage and builds a PetAnimation from
 * the pack stored there. Each public build method fixes one type and delegates to buildAnimation,
 * which resolves the folder path and constructs the animation, so every call parses the XML and
 * decodes the bitmaps again. Type codes and the folder layout live in the nested AnimationDefine
 * class; the other nested classes hold play mode and play position codes. Construction errors
 * reach the caller as exceptions.
 */
package com.dordazo.product.photo.animation;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class AnimationProvider {

	private static Map<Integer,Map<Integer,Animation>> cachedMap = new HashMap<Integer,Map<Integer,Animation>>();
	
	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private AnimationProvider(){
		
	}
	
	/**
	 * Play mode codes: loop, or play a single time.
	 */
	public static class PlayTypeDefine{
		
		public static final int PLAY_TYPE_LOOP = 0;
		
		public static final int PLAY_TYPE_ONCE = 1;
	}
	
	/**
	 * Codes for whether playback is positioned at the start or the end.
	 */
	public static class PlayPositionDefine{
		
		public static final int PLAY_POSITION_START = 0;
		
		public static final int PLAY_POSITION_END = 1;
	}
	
	/**
	 * Animation type codes; each value is also the name of its subfolder under the pet folder.
	 */
	public static class AnimationDefine{
		
		public static final int STANDBY = 1;
		
		public static final int CALL = 2;
		
		public static final int MSG = 3;
		
		public static final int BRIGHT_SCREEN = 4;
		
		public static final int EXPOND_MENU = 5;
		
		public static final int WORD_TIPS = 6;
		
		public static final int WORD_SUCCESS = 7;
		
		public static final int WORD_FAIL = 8;
		
		public static final int STANDBY_SUN = 9;
		
		public static final int STANDBY_RAIN = 10;
		
		public static final int STANDBY_WIND = 11;
		
		public static final int STANDBY_CLOUD = 12;
		
		public static final int WORD_TURN_PAGE = 13;
		
		public static final int HSPZ = 14;
		
		public static final int HTCQ = 15;
		
		public static final int YCXX = 16;
		
		public static final int HCXX = 17;
		
		/**
		 * Computed once, when the class is initialised, from the external storage root.
		 */
		public static final String FOLDER_PATH = Environment.getExternalStorageDirectory()+"/.ZkFullData/Pet";
		
		
		/**
		 * Every known type gives FOLDER_PATH/petId/type; for example petId 3 with MSG (3) gives
		 * FOLDER_PATH + "/3/3". A type outside 1..17 returns null.
		 */
		public static String getAnimationFolderPath(int animationType,int petId){
			switch(animationType){
			case STANDBY:
				return FOLDER_PATH+File.separator+petId+File.separator+animationType;
			case CALL:
				return FOLDER_PATH+File.separator+petId+File.separator+animationType;
			case MSG:
				return FOLDER_PATH+File.separator+petId+File.separator+animationType;
			case BRIGHT_SCREEN:
				return FOLDER_PATH+File.separator+petId+File.separator+animationType;
			case EXPOND_MENU:
				return FOLDER_PATH+File.separator+petId+File.separator+animationType;
			case WORD_TIPS:
				return FOLDER_PATH+File.separator+petId+File.separator+animationType;
			case WORD_SUCCESS:
				return FOLDER_PATH+File.separator+petId+File.separator+animationType;
			case WORD_FAIL:
				return FOLDER_PATH+File.separator+petId+File.separator+animationType;
			case STANDBY_SUN:
				return FOLDER_PATH+File.separator+petId+File.separator+animationType;
			case STANDBY_RAIN:
				return FOLDER_PATH+File.separator+petId+File.separator+animationType;
			case STANDBY_WIND:
				return FOLDER_PATH+File.separator+petId+File.separator+animationType;
			case STANDBY_CLOUD:
				return FOLDER_PATH+File.separator+petId+File.separator+animationType;
			case WORD_TURN_PAGE:
				return FOLDER_PATH+File.separator+petId+File.separator+animationType;
			case HSPZ:
				return FOLDER_PATH+File.separator+petId+File.separator+animationType;
			case HTCQ:
				return FOLDER_PATH+File.separator+petId+File.separator+animationType;
			case YCXX:
				return FOLDER_PATH+File.separator+petId+File.separator+animationType;
			case HCXX:
				return FOLDER_PATH+File.separator+petId+File.separator+animationType;	
			// This null is passed on unchecked by buildAnimation.
			default:
				return null;
			}
		}
	}
	
	/**
	 * Throws whatever the PetAnimation constructor throws, such as when the folder holds no
	 * parsable pack.
	 */
	public static Animation buildStandbyAnimation(int petId)
				throws Exception {
		
		return buildAnimation(AnimationDefine.STANDBY, petId);
	}
	
	public static Animation buildStandbySunAnimation(int petId)
			throws Exception {
	
		return buildAnimation(AnimationDefine.STANDBY_SUN, petId);
	}
	
	public static Animation buildStandbyRainAnimation(int petId)
			throws Exception {
	
		return buildAnimation(AnimationDefine.STANDBY_RAIN, petId);
	}
	
	public static Animation buildStandbyWindAnimation(int petId)
			throws Exception {
	
		return buildAnimation(AnimationDefine.STANDBY_WIND, petId);
	}
	
	public static Animation buildStandbyCloudAnimation(int petId)
			throws Exception {
	
		return buildAnimation(AnimationDefine.STANDBY_CLOUD, petId);
	}
	
	public static Animation buildCallAnimation(int petId)
		throws Exception {
	
		return buildAnimation(AnimationDefine.CALL, petId);
	}
	
	public static Animation buildMsgAnimation(int petId)
			throws Exception {
		
		return buildAnimation(AnimationDefine.MSG, petId);
	}
	
	public static Animation buildBrightScreenAnimation(int petId)
			throws Exception {
	
		return buildAnimation(AnimationDefine.BRIGHT_SCREEN, petId);
	}
	
	public static Animation buildExpondMenuAnimation(int petId)
			throws Exception {
	
		return buildAnimation(AnimationDefine.EXPOND_MENU, petId);
	}
	
	public static Animation buildWordTipsAnimation(int petId)
			throws Exception {
	
		return buildAnimation(AnimationDefine.WORD_TIPS, petId);
	}
	
	public static Animation buildWordSuccessAnimation(int petId)
			throws Exception {
	
		return buildAnimation(AnimationDefine.WORD_SUCCESS, petId);
	}
	
	public static Animation buildWordFailAnimation(int petId)
			throws Exception {
	
		return buildAnimation(AnimationDefine.WORD_FAIL, petId);
	}
	
	public static Animation buildWordTurnPageAnimation(int petId)
			throws Exception {
	
		return buildAnimation(AnimationDefine.WORD_TURN_PAGE, petId);
	}
	
	public static Animation buildHSPZAnimation(int petId)
			throws Exception {
	
		return buildAnimation(AnimationDefine.HSPZ, petId);
	}
	
	public static Animation buildHTCQAnimation(int petId)
			throws Exception {
	
		return buildAnimation(AnimationDefine.HTCQ, petId);
	}
	
	public static Animation buildYCXXAnimation(int petId)
			throws Exception {
	
		return buildAnimation(AnimationDefine.YCXX, petId);
	}
	
	public static Animation buildHCXXAnimation(int petId)
			throws Exception {
	
		return buildAnimation(AnimationDefine.HCXX, petId);
	}
	
	public static Animation buildJZXXAnimation(int petId)
			throws Exception {
	
		return buildAnimation(AnimationDefine.HCXX, petId);
	}
	
	public static Animation buildXZXXAnimation(int petId)
			throws Exception {
	
		return buildAnimation(AnimationDefine.YCXX, petId);
	}
	
	
	/**
	 * Does no checks of its own: the path, even null, goes straight to the PetAnimation
	 * constructor, which parses the pack and builds the drawable at once.
	 */
	private static Animation buildAnimation(final int animationType,final int petId)
										throws Exception{
		String animationFolderPath = AnimationDefine.getAnimationFolderPath(animationType, petId);
		
		return new PetAnimation(animationFolderPath);
	}
	
	/**
	 * The map is static, so clearing it affects every user of the class.
	 */
	public static void clearCachedAnimation() {
		cachedMap.clear();
	}
}
