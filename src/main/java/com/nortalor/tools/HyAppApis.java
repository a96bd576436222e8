/*
 * Reads the host app's package info and manifest meta-data, returning null when a lookup fails.
 * getAppId, and the report URL used by NortaLorWebApi, both go through getMetaData. The install
 * time is formatted with NortaLorUtils' default pattern.
 */
package com.nortalor.tools;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class HyAppApis {

    /**
     * manifest meta-data 中的 app id，未配置时返回 null
     */
    public static String getAppId(Context context) {
        return getMetaData(context, "NORTALOR_APP_ID");
    }

    static String getMetaData(Context context, String name) {
        // Any exception yields null, including the one thrown when the manifest has no meta-data
        // bundle at all.
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getBundleId(Context context) {
        return context.getPackageName();
    }

    public static String getAppInstallTime(Context context) {
        try {
            // A null pattern gives yyyy-MM-dd HH:mm:ss.SSS in the default time zone.
            return NortaLorUtils.getTimeFormate(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime, null);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
