/*
 * Game-side listener told whether a payment succeeded, with the server message on failure.
 */
package com.example.universalsdk.InterFace;

public interface UniversalPaymentCallback {
    void spendSuccess();

    void spendFailed(String resultStr);
}
