package com.norvavo.salesking.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.norvavo.salesking.R;
import com.norvavo.salesking.api.SyncData.SyncData;
import com.norvavo.salesking.application.SysApplication;
import com.norvavo.salesking.database.table.task;
import com.norvavo.salesking.database.table.task_process_detail;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.sharedpreferences.CompanyStyle;
import com.norvavo.salesking.sharedpreferences.Customer;
import com.norvavo.salesking.sharedpreferences.DeviceInfo;
import com.norvavo.salesking.utils.ActivityUtils;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.utils.CameraUtils;
import com.norvavo.salesking.utils.DebugUtil;
import com.norvavo.salesking.utils.DrawerUtils;
import com.norvavo.salesking.utils.LangUtils;
import com.norvavo.salesking.widegts.CustomButton;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 有側邊選單的畫面基底: the drawer layout with content_frame, the side menu, and the helpers the
 * screens share (company colours, logo, dashboard titles, footer times, network prompt).
 */
public class InitActivity extends BaseActivity {

    protected ViewGroup content_frame;
    protected Tracker mTracker;
    protected Activity activity;
    protected Resources res;
    protected FragmentManager fm;
    protected Bundle bundle = new Bundle();
    private DrawerUtils drawerUtils;
    /** 相機: opens the camera for the photo screens. */
    protected CameraUtils CAMERA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        content_frame = findViewById(R.id.content_frame);
        mTracker = ((SysApplication) getApplication()).getDefaultTracker();
        activity = this;
        res = getResources();
        fm = getSupportFragmentManager();
        drawerUtils = new DrawerUtils(this);
        CAMERA = new CameraUtils(this);
        // screens that bind their own sync click replace this one
        findViewById(R.id.ivSyncData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyncData.SyncDataPage(InitActivity.this);
            }
        });
    }

    /** Play-services connection callback of the photo screen; nothing to do here. */
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * For a screen with no header code of its own: the company logo, its dashboard title (or
     * fallback) and the company colours on the shared header, body and footer.
     */
    protected void setPlainScreen(String dashKey, String fallback) {
        setCompLogo((ImageView) findViewById(R.id.ivComLogo));
        setMsgText(new CompanyConfig(this).getConfig("com_dashBoard"), dashKey, (TextView) findViewById(R.id.tvMsgText), fallback);
        CompanyStyle style = new CompanyStyle(this);
        findViewById(R.id.rlHeader).setBackgroundColor(Color.parseColor(style.getStyle("background_header")));
        ((TextView) findViewById(R.id.tvHeader)).setTextColor(Color.parseColor(style.getStyle("font_color_header")));
        findViewById(R.id.rlSubHeader).setBackgroundColor(Color.parseColor(style.getStyle("background_subheader")));
        ((TextView) findViewById(R.id.tvMsgText)).setTextColor(Color.parseColor(style.getStyle("font_color_subheader")));
        content_frame.setBackgroundColor(Color.parseColor(style.getStyle("background")));
        findViewById(R.id.rlFooter).setBackgroundColor(Color.parseColor(style.getStyle("background_footer")));
        int footer = Color.parseColor(style.getStyle("font_color_footer"));
        for (int id : new int[]{R.id.tvBottom, R.id.tvVer, R.id.tvRight, R.id.tvLeft}) {
            ((TextView) findViewById(id)).setTextColor(footer);
        }
    }

    /** Header menu icon (onClick="openMenu"). */
    public void openMenu(View view) {
        drawerUtils.getDrawerLayout().openDrawer(GravityCompat.START);
    }

    protected boolean checkNetworkStatus(Context context) {
        return AppUtils.checkNetworkStatus(context);
    }

    /** 無網路提示: confirm opens the system settings. */
    protected void showDialog(Activity activity) {
        ActivityUtils.showNetworkDialog(activity);
    }

    /**
     * Shows the company logo, kept in files/logo once downloaded from Style "logo_url".
     */
    protected void setCompLogo(final ImageView imageView) {
        final String url = new CompanyStyle(this).getStyle("logo_url");
        if (url == null || url.isEmpty()) {
            return;
        }
        final File logo = new File(new File(getFilesDir(), "logo"), logoName(url));
        if (logo.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(logo.getPath()));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    logo.getParentFile().mkdirs();
                    try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(logo)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    final Bitmap bitmap = BitmapFactory.decodeFile(logo.getPath());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    logo.delete();
                    DebugUtil.c(e);
                }
            }
        }).start();
    }

    private static String logoName(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        return name.isEmpty() ? "logo" : name;
    }

    /**
     * Puts the dashboard title of key, in the system language, into textView; fallback when the
     * dashboard has no such title.
     */
    protected void setMsgText(String dashJson, String key, TextView textView, String fallback) {
        textView.setText(dashTitle(this, dashJson, key, fallback));
    }

    public static String dashTitle(Context context, String dashJson, String key, String fallback) {
        String[] titles = {"title_zh_TW", "title_zh_CN", "title_en_US", "title_en_US", "title_vi_VN"};
        try {
            return new JSONObject(dashJson).getJSONObject(key).getString(titles[LangUtils.getSysLang(context)]);
        } catch (Exception e) {
            DebugUtil.d("setMsgText", key + " has no title");
            return fallback;
        }
    }

    /** 表單按鈕: company button colours, rounded. */
    protected void setCusBtn(CustomButton button) {
        styleButton(this, button, "button_background_1");
    }

    /** 首頁按鈕: the dashboard's own background colour. */
    protected void setMainCusBtn(CustomButton button) {
        styleButton(this, button, "button_background_2");
    }

    public static void styleButton(Context context, CustomButton button, String backgroundKey) {
        CompanyStyle style = new CompanyStyle(context);
        int back = Color.parseColor(style.getStyle(backgroundKey));
        int text = Color.parseColor(style.getStyle("button_font_color"));
        button.setFillet(true);
        button.setRadius(8f);
        button.setBackColor(back);
        button.setBackColorSelected(back);
        button.setTextColori(text);
        button.setTextColorSelected(text);
    }

    /**
     * Footer: the app version, and with com_app_timestamp_switch the times of the last customer
     * and task downloads.
     */
    protected void showTimeMsg() {
        TextView tvLeft = findViewById(R.id.tvLeft);
        TextView tvRight = findViewById(R.id.tvRight);
        TextView tvVer = findViewById(R.id.tvVer);
        if (tvVer != null) {
            tvVer.setText(getString(R.string.footer_version, new DeviceInfo(this).getDeviceInfo("ver_number")));
        }
        if (tvLeft == null || tvRight == null) {
            return;
        }
        if (new CompanyConfig(this).getConfigInt("com_app_timestamp_switch") == 1) {
            Customer customer = new Customer(this);
            tvLeft.setText(getString(R.string.footer_customer_time, timeText(customer.getTimestamp(Customer.customer_timestamp))));
            tvRight.setText(getString(R.string.footer_task_time, timeText(customer.getTimestamp(Customer.task_timestamp))));
            tvLeft.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvLeft.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
        }
    }

    private String timeText(int timestamp) {
        return timestamp == 0 ? "-" : DateFormat.format("yyyy-MM-dd HH:mm", timestamp * 1000L).toString();
    }

    protected void gotoPageTran(Class<?> cls) {
        startActivity(new Intent(this, cls));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** Deletes the camera shots kept for this photo type, so its limit counts from zero again. */
    protected void clearPhotoLimitForTypeImage(String photoType) {
        deleteTree(new File(photoRoot(), photoType));
    }

    /** Same, for the survey shots of one task. */
    protected void clearPhotoLimitForSurveyImage(String taskId) {
        deleteTree(new File(new File(photoRoot(), "PHOTO_TYPE_SURVEY"), taskId));
    }

    private File photoRoot() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Salesking");
    }

    private void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /**
     * Drops the process-detail rows picked for a task that was never saved (no task row holds
     * taskId).
     */
    protected void clearTaskProcessDetail(String taskId, String procId) {
        if (DataSupport.where("task_id = ?", taskId).findFirst(task.class) == null) {
            DataSupport.deleteAll(task_process_detail.class, "task_proc_id = ?", procId);
        }
    }

    /** Turns straight quotes into full-width ones so free text can't break the stored data. */
    protected String changeQuotationMarks(String text) {
        return text.replace("\"", "＂").replace("'", "＇");
    }
}
