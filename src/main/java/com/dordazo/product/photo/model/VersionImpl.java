/*
 * Carries the version strings from an update check and decides whether the server's application
 * version is newer than the running one.
 */
package com.dordazo.product.photo.model;

import android.util.Log;

public class VersionImpl {
    public static final String RES="res";
    public static final String NEW_VERSION="newVersion";
    public static final String NEW_VERSION_APK="newVersionApk";
    String res;
    // 服务器上最新版本的ｖｅｒｓｉｏｎ字符串
    String newVersion;
    // 服务器上最新版本apk的ｖｅｒｓｉｏｎ字符串
    String newVersionApk;

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }
    
    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }
    
    public String getNewVersionApk() {
        return newVersionApk;
    }

    public void setNewVersionApk(String newVersionApk) {
        this.newVersionApk = newVersionApk;
    }
    
    /**
     * Compares the dot-separated parts x.y.z as numbers, a missing part counting as 0, so "1.10.0"
     * is newer than "1.9.0" and "1.1" equals "1.1.0". The first part that differs decides, so
     * "1.9.0" against "2.0.1" gives false.
     */
    public static boolean checkApkNeedUpdateOrNot(VersionImpl versionImpl,String curApkVersion){
        boolean isNeedUpdate = false;
        String newVersion = versionImpl.getNewVersion(); // 拿到服务器上的application的最新版本号
        // Identical strings short-circuit to false; "1.0" against "1.0.0" differ as text and go on
        // to the numeric comparison, which also gives false.
        if (newVersion.equals(curApkVersion)) {
            // 如果当前版本号跟服务器上是一样的　则不更新
            isNeedUpdate = false;
        } else {
            // 如果版本号不一致 则逐段比较 x.y.z 中的各个数字
            Log.d("test", "version check ,  cur V :" + curApkVersion + " ;  last V : " + newVersion);
            String[] newVersionInfo = (newVersion + ".0.0").split("\\.");
            String[] curVersionInfo = (curApkVersion + ".0.0").split("\\.");
            // Integer.valueOf throws NumberFormatException for a part such as "3-beta", and
            // nothing here catches it.
            int newMainVersion = Integer.valueOf(newVersionInfo[0]);
            int newChildVersion = Integer.valueOf(newVersionInfo[1]);
            int newLastVersion = Integer.valueOf(newVersionInfo[2]);
            int curMainVersion = Integer.valueOf(curVersionInfo[0]);
            int curChildVersion = Integer.valueOf(curVersionInfo[1]);
            int curLastVersion = Integer.valueOf(curVersionInfo[2]);
            isNeedUpdate = newMainVersion != curMainVersion ? newMainVersion > curMainVersion
                    : newChildVersion != curChildVersion ? newChildVersion > curChildVersion
                    : newLastVersion > curLastVersion;
        }
        return isNeedUpdate;
    }
}
