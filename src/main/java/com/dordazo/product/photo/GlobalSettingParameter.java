package com.dordazo.product.photo;

/**
 * Screen figures measured at start (the launcher) or read back by SystemUtil.getPhoneInfo.
 */
public class GlobalSettingParameter {
	/**
	 * Zero until the launcher measures the screen or the values are read back.
	 */
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static float DENSITY;
}
