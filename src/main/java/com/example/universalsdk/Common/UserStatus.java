/*
 * Login session state: the main account's token and user id from password login, the sub-account
 * info, the game's login callback, and a flag that lets the next login skip the password dialog.
 */
package com.example.universalsdk.Common;

import com.example.universalsdk.InterFace.UniversalLoginCallback;

/**
 * 登录状态
 */
public class UserStatus {

    private UserInfo userInfo = new UserInfo();
    private UniversalLoginCallback loginCallback;
    private String userToken;
    private String mainUserId;
    /**
     * Read and reset by universalSDKLogin, which acts on it only when a token is also present.
     */
    private boolean subAccountLogin = false;

    /**
     * Drops token and main id and replaces the user info; the callback and the sub-account flag
     * stay as they are.
     */
    public void logout() {
        userToken = null;
        mainUserId = null;
        userInfo = new UserInfo();
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public UniversalLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(UniversalLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getMainUserId() {
        return mainUserId;
    }

    public void setMainUserId(String mainUserId) {
        this.mainUserId = mainUserId;
    }

    public boolean isSubAccountLogin() {
        return subAccountLogin;
    }

    public void setSubAccountLogin(boolean subAccountLogin) {
        this.subAccountLogin = subAccountLogin;
    }
}
