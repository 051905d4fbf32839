package com.norvavo.salesking.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.norvavo.salesking.R;
import com.norvavo.salesking.application.SysApplication;
import com.norvavo.salesking.utils.AppUtils;

/**
 * 所有畫面的基底: permissions and the Google sign-out.
 */
public class BaseActivity extends AppCompatActivity {

    protected static final int PERMISSION_LOCATION = 3;

    /**
     * Asks for the permissions of the given set that are not granted yet; false while any is
     * missing.
     */
    protected boolean checkNeededPermissions(int type) {
        return type != PERMISSION_LOCATION || AppUtils.chkPermission(this);
    }

    /**
     * Tells why a permission is needed, then opens this app's settings page.
     */
    public void showSettingPage(String msg) {
        AppUtils.SystemDialog(this, getString(R.string.notify), msg, getString(R.string.public_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                }, getString(R.string.public_cancel), null);
    }

    /**
     * Forgets the Google account this app signed in with.
     */
    public static void logoutFromGoogle() {
        Context context = SysApplication.getAppContext();
        if (context != null) {
            context.getSharedPreferences("google_login", Context.MODE_PRIVATE).edit().clear().apply();
        }
    }
}
