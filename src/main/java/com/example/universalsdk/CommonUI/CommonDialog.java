/*
 * Title-less dialog around a caller's view, with caller-chosen cancel behaviour.
 */
package com.example.universalsdk.CommonUI;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * 无标题的通用弹窗
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context, View contentView, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context);
        // Has to come before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }
}
