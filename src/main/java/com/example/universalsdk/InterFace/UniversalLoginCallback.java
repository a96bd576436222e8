/*
 * Game-side listener told of login success, with account, token and id, or of logout.
 */
package com.example.universalsdk.InterFace;

public interface UniversalLoginCallback {
    void LoginSuccess(String userName, String token, String userId);

    void Logout();
}
