/*
 * Reads and writes small values in one private SharedPreferences file under the stored SDK
 * context: an ad notice day and, for each main account, the default sub-account id.
 */
package com.example.universalsdk.Utils.UserInfoManager;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.universalsdk.Common.CommonStatus;

/**
 * 本地保存的广告日期和默认小号
 */
public class SaveInfoUtils {

    private static SaveInfoUtils instance;

    public static SaveInfoUtils getInstance() {
        if (instance == null) {
            instance = new SaveInfoUtils();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        // Needs universalSDKInit to have stored the context; the file is fetched again on every
        // call.
        return CommonStatus.getInstance().getSdkResources().getUniversalContext().getSharedPreferences("universal_user_info", Context.MODE_PRIVATE);
    }

    public String getAdNoticeDay() {
        return getPreferences().getString("ad_notice_day", "");
    }

    public void setAdNoticeDay(String day) {
        getPreferences().edit().putString("ad_notice_day", day).apply();
    }

    public String getDefaultSubAccount(String mainUserId) {
        // The key is suffixed with the main user id, so each main account keeps its own default; a
        // missing entry gives an empty string.
        return getPreferences().getString("default_sub_account_" + mainUserId, "");
    }

    public void setDefaultSubAccount(String mainUserId, String subUserId) {
        // apply writes to disk in the background, but reads through the same preferences see the
        // new value at once.
        getPreferences().edit().putString("default_sub_account_" + mainUserId, subUserId).apply();
    }

    public void removeDefaultSubAccount(String mainUserId) {
        getPreferences().edit().remove("default_sub_account_" + mainUserId).apply();
    }
}
