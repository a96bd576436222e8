/*
 * Shared helper that shows a one-button alert with a message; pressing the button calls the
 * optional callback with an empty code and message.
 */
package com.example.universalsdk.CommonUI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.example.universalsdk.InterFace.CommonCallback;

/**
 * 提示框，确定后回调
 */
public class NoticeDialog {

    private static NoticeDialog instance;

    public static NoticeDialog getInstance() {
        if (instance == null) {
            instance = new NoticeDialog();
        }
        return instance;
    }

    public void showDialog(Context context, String message, final CommonCallback callback) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null callback, as the error notices pass, makes the button only close the
                // alert.
                if (callback != null) {
                    callback.callback("", "");
                }
            }
        }).show();
    }
}
