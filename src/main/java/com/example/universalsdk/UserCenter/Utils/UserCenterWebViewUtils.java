/*
 * Static slots for pending web file-chooser callbacks, one for each callback type, emptied by
 * handleWebViewImage after delivery.
 */
package com.example.universalsdk.UserCenter.Utils;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * 用户中心网页等待选图结果的回调
 */
public class UserCenterWebViewUtils {

    public static ValueCallback<Uri[]> mUploadCallbackAboveL;
    public static ValueCallback<Uri> mUploadCallbackBelow;
}
