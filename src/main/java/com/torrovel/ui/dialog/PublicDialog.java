/*
 * ProgressDialog that ignores taps outside it; show(msg) sets the message and shows the dialog in
 * one call.
 */
package com.torrovel.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求进行中时显示的等待框
 */
public class PublicDialog extends ProgressDialog {

    public PublicDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    public void show(String msg) {
        setMessage(msg);
        show();
    }
}
