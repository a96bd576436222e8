/*
 * Callback that receives a report request's response body as a string.
 */
package com.nortalor.interfaces;

public interface NortaLorWebResult {
    void result(String res);
}
