/*
 * Result callback taking a status code and a message, both as strings.
 */
package com.example.universalsdk.InterFace;

public interface CommonCallback {
    void callback(String errorCode, String errorMsg);
}
