package com.norvavo.salesking.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 進度對話框: type 1 is a horizontal bar with its value, type 2 a spinner. It can't be cancelled
 * by the user; the task that shows it closes it.
 */
public class DialogProgress extends ProgressDialog {

    public DialogProgress(Context context, int type) {
        super(context);
        setProgressStyle(type == 1 ? ProgressDialog.STYLE_HORIZONTAL : ProgressDialog.STYLE_SPINNER);
        setMax(100);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setProgressMsg(String msg) {
        setMessage(msg);
    }

    public void setProgressShowing(boolean showing) {
        if (showing) {
            show();
        } else if (isShowing()) {
            dismiss();
        }
    }

    /** 0..100; may be called from a worker thread, the bar posts its own redraw. */
    public void setProgressValue(int value) {
        setProgress(value);
    }
}
