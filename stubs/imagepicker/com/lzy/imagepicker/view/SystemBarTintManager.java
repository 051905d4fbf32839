// Stand-in for com.lzy.imagepicker.view.SystemBarTintManager (the image picker library is not
// served): colours the status bar while tinting is enabled.
package com.lzy.imagepicker.view;

import android.app.Activity;

public class SystemBarTintManager {
    private final Activity activity;
    private boolean statusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
    }

    public void setStatusBarTintResource(int res) {
        if (statusBarTintEnabled) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(res));
        }
    }
}
