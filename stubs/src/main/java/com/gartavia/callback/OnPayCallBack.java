// Stand-in for the host aggregate SDK's type of this name (not on any registry): only the members this channel calls.
package com.gartavia.callback;

public interface OnPayCallBack {
    void onPaySuccess(String msg);

    void onPayFailed(String code, String msg, String errorCode);
}
