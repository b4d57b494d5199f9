/*
 * Static helpers that keep small values in private SharedPreferences files, check running services
 * and installed package versions, and turn screen density into pixel sizes. Sina and Tencent
 * values each live in their own preference file, and getters return "" when a key was never saved.
 * Screen metrics move between the static fields of GlobalSettingParameter and the "screenInfo"
 * file. savePhoneInfo copies the current fields there, and getPhoneInfo loads them back, so
 * savePhoneInfo is only useful after those fields are set. Every save ends with commit, which
 * writes to disk synchronously on the caller's thread.
 */
package com.dordazo.product.photo.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dordazo.product.photo.GlobalSettingParameter;

import java.util.List;

public class SystemUtil {
	/**
	 * Preference file used by savePhoneNum and getPhoneNum for the LOGIN_PHONE key.
	 */
	public static final String ANIMATION_SETTING_TABLE="animation_setting_table";
	public static final String LOGIN_PHONE = "login_phone";
	// 存储手机显示相关参数
	public static final String PHONEINFO = "screenInfo";
	/**
	 * Key names inside the PHONEINFO file, shared by savePhoneInfo and getPhoneInfo.
	 */
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	public static final String DENSITY = "density";

	/*
	 * description：服务是否已经运行,规定格式为：包名+.+服务名
	 * */
	public static boolean isServiceRunning(Context context,final String StrClassName) {
		boolean IsRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service the system will report, so no match is
		// lost to a size cap.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		//检测服务列表是否为空
		if (!(serviceList.size() > 0)) {
			return false;
		}
		//遍历服务列表
		for (int i = 0; i < serviceList.size(); i++) {
			// The match is exact and case-sensitive on the component's class name, so an empty
			// list or no match returns false.
			if (serviceList.get(i).service.getClassName().equals(StrClassName)) {
				IsRunning = true;
				break;
			}
		}
		return IsRunning;
	}
	
	public static void saveSinaUid(Context context , String uid){
		SharedPreferences settings = context.getSharedPreferences(
				"sina_table", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("sina_uid", uid);
		editor.commit();
	}
	
	/**
	 * Returns "" when no uid has been saved.
	 */
	public static String getSinaUid(Context context){
		SharedPreferences settings = context.getSharedPreferences(
				"sina_table", Context.MODE_PRIVATE);
		return settings.getString("sina_uid", "");
	}
	
	public static void saveSinaToken(Context context , String token){
		SharedPreferences settings = context.getSharedPreferences(
				"sina_table", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("sina_token", token);
		editor.commit();
	}
	
	public static String getSinaToken(Context context){
		SharedPreferences settings = context.getSharedPreferences(
				"sina_table", Context.MODE_PRIVATE);
		return settings.getString("sina_token", "");
	}
	
	public static void saveSinaExpires(Context context , String expires){
		SharedPreferences settings = context.getSharedPreferences(
				"sina_table", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("sina_expires_in", expires);
		editor.commit();
	}
	
	public static String getSinaExpires(Context context){
		SharedPreferences settings = context.getSharedPreferences(
				"sina_table", Context.MODE_PRIVATE);
		return settings.getString("sina_expires_in", "");

	}
	
	public static String getTencentAccount(Context context){
		SharedPreferences settings = context.getSharedPreferences(
				"tencent_table", Context.MODE_PRIVATE);
		return settings.getString("tencent_account", "");
	}
	
	public static void saveTencentAccount(Context context , String account){
		SharedPreferences settings = context.getSharedPreferences(
				"tencent_table", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("tencent_account", account);
		editor.commit();
	}
	
	// 只保留时间字符串的前16个字符
	public static String formatNpublishtime(String time) {
		// Throws StringIndexOutOfBoundsException for input shorter than 16 characters; for a
		// "yyyy-MM-dd HH:mm:ss" string it keeps "yyyy-MM-dd HH:mm", dropping the seconds.
		return time.substring(0, 16); // 目标格式化字符串
	}
	
	public static void savePhoneInfo(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PHONEINFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Copies whatever the static fields hold at call time, including their defaults if they
		// were never measured.
		editor.putInt(WIDTH, GlobalSettingParameter.SCREEN_WIDTH);
		editor.putInt(HEIGHT, GlobalSettingParameter.SCREEN_HEIGHT);
		editor.putFloat(DENSITY, GlobalSettingParameter.DENSITY);
		editor.commit();
	}

	public static void getPhoneInfo(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PHONEINFO,
				Context.MODE_PRIVATE);
		// When nothing has been saved, the defaults 480 x 800 at density 1.5 are written into the
		// static fields.
		GlobalSettingParameter.SCREEN_WIDTH = settings.getInt(WIDTH, 480);
		GlobalSettingParameter.SCREEN_HEIGHT = settings.getInt(HEIGHT, 800);
		GlobalSettingParameter.DENSITY = settings.getFloat(DENSITY, 1.5f);

	}

public static int DP(int size, float den)
	{
		// The cast truncates, then one pixel is always added: size 10 at 1.5 gives 15 + 1 = 16,
		// and at 0.75 it gives 7 + 1 = 8.
		return (int) (size * den) + 1;
	}
	
	/**
	 * 适配屏宽度返回图片大小
	 * @param den
	 * @return
	 */
	public static int selectRim(float den)
	{
		// Exact float comparisons: 0.75 and 1.0 give 2, 1.5 gives 3, and any other density, such
		// as 2.0 or 1.33, gives 4.
		if(den == 0.75 )
		{
			return 2;
			
		}
		else if(den == 1.0f )
		{
			return 2;
		}
		else if( den == 1.5)
		{
			return 3;
		}
		return 4;
	}
	
	/**
	 * 版本号获得函数
	 * @param act
	 * @return versionname 的值
	 */
	public static String getVersion(Context act) {
		String v = null;
		try {
			PackageManager pm = act.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(act.getPackageName(), 0);
			v = pi.versionName;
			
			// A missing or empty versionName becomes "", but the method returns null if the lookup
			// throws.
			if (v == null || v.length() <= 0) {
				v = "";
			}
	
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return v;
	}

	/**
	 * 用于获取对应的apk引用名versionname
	 * 
	 * @param act
	 * @param strPackageName
	 * @return
	 */
	public static String getApkVersion(Context act, String strPackageName) {
		try {
			String v = "";
			PackageInfo packageInfo = act.getPackageManager()
					.getPackageInfo(strPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			if (packageInfo != null) {
				v = packageInfo.versionName;
			}
			return v;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * The phone number comes first and the context second, the reverse of most methods here.
	 */
	public static void savePhoneNum(final String strPhoneNum,Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(
				ANIMATION_SETTING_TABLE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(LOGIN_PHONE, strPhoneNum);
		editor.commit();
	
	}
	
	public static String getPhoneNum(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(
				ANIMATION_SETTING_TABLE, Context.MODE_PRIVATE);
		return settings.getString(LOGIN_PHONE, "");
	}
}
