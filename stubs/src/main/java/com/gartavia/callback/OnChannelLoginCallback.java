// Stand-in for the host aggregate SDK's type of this name (not on any registry): only the members this channel calls.
package com.gartavia.callback;

import com.gartavia.utils.ChannelUserInfo;

public interface OnChannelLoginCallback {
    void onLoginSuccess(ChannelUserInfo userInfo);

    void onLoginFailed(String code, String msg, String errorCode);

    void onLogoutSuccess(String msg);
}
