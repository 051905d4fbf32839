/*
 * Builds and wires the navigation drawer for whichever activity creates it. The constructor finds
 * the drawer and its header in the host layout. It fills the menu from the company's dashboard
 * JSON config, then colours the header and menu from company style settings. Each item's click
 * listener logs an analytics event, may record a work entry, and then opens a screen through
 * goActivity, shows a network-error dialog, starts a scan, runs a sync, or starts logout. The
 * shared intent field is set by each listener just before goActivity reads it, and logOut picks
 * the confirmation message before callLogoutApi ends the session.
 */
package com.norvavo.salesking.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.navigation.NavigationView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.norvavo.salesking.R;
import com.norvavo.salesking.activity.AboutActivity;
import com.norvavo.salesking.activity.AddCardActivity;
import com.norvavo.salesking.activity.AddCompetitorActivity;
import com.norvavo.salesking.activity.AddCustomerActivity;
import com.norvavo.salesking.activity.ApplyActivity;
import com.norvavo.salesking.activity.BaseActivity;
import com.norvavo.salesking.activity.BookShelfActivity;
import com.norvavo.salesking.activity.CheckCardListActivity;
import com.norvavo.salesking.activity.CheckTaskActivity;
import com.norvavo.salesking.activity.DisplayReportActivity;
import com.norvavo.salesking.activity.IssueActivity;
import com.norvavo.salesking.activity.MainActivity;
import com.norvavo.salesking.activity.NewTaskActivity;
import com.norvavo.salesking.activity.OrderActivity;
import com.norvavo.salesking.activity.OrderFromGutcActivity;
import com.norvavo.salesking.activity.OrderInfoActivity;
import com.norvavo.salesking.activity.ProductDeliverActivity;
import com.norvavo.salesking.activity.ProductSerchActivity;
import com.norvavo.salesking.activity.ProductSurveyActivity;
import com.norvavo.salesking.activity.ProductTraceabilityActivity;
import com.norvavo.salesking.activity.PushMsgActivity;
import com.norvavo.salesking.activity.QuestionReportActivity;
import com.norvavo.salesking.activity.RejectionsActivity;
import com.norvavo.salesking.activity.ReportActivity;
import com.norvavo.salesking.activity.ReportMonthActivity;
import com.norvavo.salesking.activity.SunABCMActivity;
import com.norvavo.salesking.activity.TodayTaskActivity;
import com.norvavo.salesking.activity.UbmsysActivity;
import com.norvavo.salesking.activity.WebViewActivity;
import com.norvavo.salesking.activity.WorkActivity;
import com.norvavo.salesking.api.MemberLogOutAPI;
import com.norvavo.salesking.api.SyncData.SyncData;
import com.norvavo.salesking.application.SysApplication;
import com.norvavo.salesking.database.table.task;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.sharedpreferences.CompanyStyle;
import com.norvavo.salesking.sharedpreferences.UserInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * One instance belongs to one host activity. It holds views taken from that activity's layout, so
 * it must be created after the activity's content view is set, or the findViewById calls return
 * null and the constructor fails.
 */
public class DrawerUtils {
    private DrawerLayout drawerLayout;
    private NavigationView nvDrawer;
    private TextView tvNavName;
    private TextView tvNavEmail;
    /**
     * Host activity: the source of every view lookup, the context for dialogs and preferences, and
     * the object the instanceof checks compare against to skip reopening the current screen.
     */
    private Activity mActivity;
    private CompanyConfig companyConfig;
    private UserInfo userInfo;
    /**
     * Shared by every click listener: each handler writes it and then passes it straight to
     * goActivity, so its value only matters for the duration of one click; null means "navigate
     * nowhere".
     */
    private Intent intent;
    /**
     * Analytics tracker taken from the application object; every menu click sends one event with
     * category, action "click", a per-item label and value 1.
     */
    private Tracker mTracker;
    private LinearLayout llSideHead;
    private CompanyStyle companyStyle;
    /**
     * Construction order matters: the tracker and companyConfig must exist before addMenuItem,
     * because the listeners and the dashboard parsing use them. The header views and companyStyle
     * must exist before changeComStyle.
     */
    public DrawerUtils(Activity activity){
        mActivity = activity;
        SysApplication application = (SysApplication) mActivity.getApplication();
        mTracker = application.getDefaultTracker();
        // Both ids must be present in the host layout; the NavigationView is dereferenced at once
        // below, so a layout without nvView throws a NullPointerException here.
        drawerLayout = (DrawerLayout) mActivity.findViewById(R.id.drawer_layout);
        nvDrawer = (NavigationView) mActivity.findViewById(R.id.nvView);
        companyConfig = new CompanyConfig(mActivity);
        // Logs how many header views the NavigationView has; the lookups below assume at least
        // one, at index 0.
        DebugUtil.d("getHeaderCount = " + String.valueOf(nvDrawer.getHeaderCount()));
        // Menu items are added while the header fields are still null; this is fine because the
        // listeners read only userInfo and the other fields when clicked, after the constructor
        // has finished.
        addMenuItem();
        //設定頭像
        llSideHead = (LinearLayout) nvDrawer.getHeaderView(0).findViewById(R.id.llSideHead);
        tvNavName = (TextView) nvDrawer.getHeaderView(0).findViewById(R.id.tvNavName);
        tvNavEmail = (TextView) nvDrawer.getHeaderView(0).findViewById(R.id.tvNavEmail);
        userInfo = new UserInfo(mActivity);
        companyStyle = new CompanyStyle(mActivity);
        // Both values come from the stored login data; the "account" entry is what the header
        // shows as the e-mail line.
        String user_name = userInfo.getUserInfo("user_name");//名字
        String user_mail = userInfo.getUserInfo("account");//mail
        // The e-mail is written only together with the name, so with no stored name both header
        // lines keep their layout defaults.
        if (user_name != null){
            tvNavName.setText(user_name);
            tvNavEmail.setText(user_mail);
        }
        // Runs last because it needs llSideHead and both header TextViews assigned above.
        changeComStyle();
    }


    /*自訂VI*/
    private void changeComStyle(){
        // companyStyle is assigned in the constructor before this call, so the branch runs on
        // every construction.
        if (companyStyle != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot read (for
            // example an empty or null style value). Each style key must therefore hold a colour
            // string such as "#RRGGBB" or a named colour.
            llSideHead.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_header_sidemenu")));
            // The name and e-mail lines share one header font colour key.
            tvNavName.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_header_sidemenu")));
            tvNavEmail.setTextColor(Color.parseColor(companyStyle.getStyle("font_color_header_sidemenu")));
            nvDrawer.setBackgroundColor(Color.parseColor(companyStyle.getStyle("background_sidemenu")));
            // One colour is used for both item text and item icons, wrapped as a single-state
            // ColorStateList, so checked or pressed items are not coloured differently.
            nvDrawer.setItemTextColor(ColorStateList.valueOf(Color.parseColor(companyStyle.getStyle("font_color_sidemenu"))));
            nvDrawer.setItemIconTintList(ColorStateList.valueOf(Color.parseColor(companyStyle.getStyle("font_color_sidemenu"))));
        }
    }


    /**
     * Always closes the drawer first, so a click that yields a null intent (the user is already on
     * that screen, or a scan was started) still dismisses the menu.
     */
    private void goActivity(Intent intent){
        drawerLayout.closeDrawers();
        if (intent != null){
            // setFlags replaces any flags already on the intent. With CLEAR_TOP, if the target
            // activity is already in the task, the activities above it are finished instead of a
            // second copy being stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(intent);
        }
    }

    //新增側邊選單
    private void addMenuItem(){
        // Items appear in the order they are added: Home, then the dashboard items in ascending
        // "order", then Logout, then the company-name row.
        Menu menu = nvDrawer.getMenu();
        MenuItem menuItem = menu.add(mActivity.getString(R.string.home));
        menuItem.setIcon(R.mipmap.icn_home);
        // Returning false leaves the click unconsumed, so the menu's normal handling, such as a
        // NavigationView selection listener, still runs after this one.
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("左側選單").setAction("click").setLabel("首頁").setValue(1).build());

                //單據類工作
                if (companyConfig.getConfigInt("com_work_switch") == 1){
                    // A work entry is written only when the company enables the feature. The user
                    // id must be stored as a decimal integer, because Integer.parseInt throws
                    // NumberFormatException on null or other text and the navigation below would
                    // not run.
                    WorkUtils.InsertWork(0,"2000",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                }
                // Already on the main screen: no new activity, only the drawer closes.
                if (mActivity instanceof MainActivity){
                    intent = null;
                }else {
                    intent = new Intent(mActivity,MainActivity.class);
                    // Every other screen opens the main screen with the extra "type" set to 1.
                    intent.putExtra("type",1);
                }
                goActivity(intent);
                return false;
            }
        });

        // Any JSONException stops dashboard parsing at the point it occurs. Items added before the
        // failure stay in the menu, and Logout is still appended because the catch sits before it.
        try {
            String com_dashBoard = companyConfig.getConfig("com_dashBoard");
            // A missing dashboard config means the menu holds only Home, Logout and the
            // company-name row.
            if (com_dashBoard != null) {
                // The config is a JSON object whose keys are feature switches and whose values are
                // objects that carry at least "order", "switch", "position" and a title per
                // language.
                JSONObject jObject = new JSONObject(com_dashBoard);
                Iterator<String> iterator = jObject.keys();
                // A TreeMap keyed by "order" sorts the items ascending. Two entries with the same
                // order collide: the one iterated later replaces the earlier, so only one of them
                // can reach the menu.
                SortedMap<Integer, String> map = new TreeMap<Integer, String>();
                while (iterator.hasNext()) {
                    String entryKey = iterator.next().toString();
                    // optString returns the entry object's JSON text, which is wrapped with its
                    // key below so that each map value stays self-describing.
                    String o = jObject.optString(entryKey);
                    JSONObject entry = jObject.getJSONObject(entryKey);
                    int order = entry.getInt("order");
                    // Example: key "com_task_switch" with order 3 stores under 3 the text
                    // {com_task_switch:{...}}. The key is unquoted, which the lenient org.json
                    // parser still accepts when the text is parsed again below.
                    map.put(order, "{" + entryKey + ":" + o + "}");
                }
                // Picks which title field to read. Codes 2 and 3 and any code not listed keep the
                // English default.
                int type = LangUtils.getSysLang(mActivity);
                String titleLang = "title_en_US";
                switch (type) {
                    case 0://繁體
                        titleLang = "title_zh_TW";
                        break;
                    case 1:
                        titleLang = "title_zh_CN";
                        break;
                    case 3:
                    case 2:
                        titleLang = "title_en_US";
                        break;
                    case 4:
                        titleLang = "title_vi_VN";
                        break;
                }
                HashMap<String, String> btnFunction = new HashMap<String, String>();
                // Copying values() in ascending key order fixes the sequence in which btnConfig
                // appends items.
                LinkedList<String> mapValues = new LinkedList<>(map.values());
                for (Object o : mapValues) {
                    // Parses the wrapper text back into a one-key object, so the inner loop runs
                    // exactly once per sorted entry.
                    jObject = new JSONObject(o.toString());
                    iterator = jObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        btnFunction.put(key, jObject.getJSONObject(key).toString());
                        // getString throws if this entry lacks the title for the current language,
                        // which aborts the remaining entries through the catch below.
                        String mTitle = jObject.getJSONObject(key).getString(titleLang);
                        int mSwitch = jObject.getJSONObject(key).getInt("switch");
                        int mPosition = jObject.getJSONObject(key).getInt("position");
                        // An item is shown only when its "switch" is 1 and its "position" is 0 or
                        // 2; any other combination is skipped silently.
                        if (mSwitch == 1 && (mPosition == 0 || mPosition == 2)) {
                            btnConfig(menu, key, mTitle);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //登出
        MenuItem logout = menu.add(mActivity.getString(R.string.public_logout));
        // Logout is appended after all dashboard items, so it always follows them in the menu.
        logout.setIcon(R.mipmap.icn_logout);
        logout.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("左側選單").setAction("click").setLabel("登出").setValue(1).build());
                //非單據類工作
                if (companyConfig.getConfigInt("com_work_switch") == 1){
                    // The logout entry is recorded with zeros in place of the user id, so unlike
                    // the other items it does not parse user_id here.
                    WorkUtils.InsertWork(0,"2022",0,0,"",0,"");
                }
                // The confirmation dialog is shown only when ActivityUtils.canShowDialog returns true
                // for the host activity.
                if (ActivityUtils.canShowDialog(mActivity)) {
                      // logOut only shows a confirmation dialog; the actual logout happens in
                      // callLogoutApi when the user confirms.
                      logOut(mActivity);
                }
                // The drawer is not closed here, so it stays open behind the confirmation dialog.
                return false;
            }
        });
        //公司名稱
        MenuItem end = menu.add(mActivity.getString(R.string.system_company_name));
    }


    //模組化側邊按鈕
    private void btnConfig(Menu menu, String key,String mTitle) {

        // A key with no matching case adds nothing, because the switch has no default branch. Each
        // case adds one titled item with its own icon and listener, and the listener's work entry
        // passes a different second argument per feature.
        switch (key) {
            //待辦任務
            case "com_task_switch":
                // No instanceof check in this item, so clicking it while already on the task list
                // opens TodayTaskActivity again, with CLEAR_TOP applied.
                MenuItem todayTask = menu.add(mTitle);
                todayTask.setIcon(R.mipmap.icn_task);
                todayTask.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("待辦任務").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2001",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }
                        intent = new Intent(mActivity, TodayTaskActivity.class);
                        goActivity(intent);
                        return false;
                    }
                });
                break;
            //建立新任務
            case "com_new_task_switch":
                MenuItem newTask = menu.add(mTitle);
                newTask.setIcon(R.mipmap.icn_newtask);
                newTask.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("建立新任務").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2002",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }
                        // Already on the new-task screen: nothing is started and only the drawer
                        // closes.
                        if (mActivity instanceof NewTaskActivity){
                            intent = null;
                        }else {
                            intent = new Intent(mActivity, NewTaskActivity.class);
                        }
                        goActivity(intent);
                        return false;
                    }
                });
                break;
            //查看完成任務
            case "com_check_task_switch":
                MenuItem checkTask = menu.add(mTitle);
                checkTask.setIcon(R.mipmap.icn_checktask);
                checkTask.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("查看完成任務").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2003",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }
                        // Like the task list, this item opens its screen even when it is already
                        // shown.
                        intent = new Intent(mActivity, CheckTaskActivity.class);
                        goActivity(intent);
                        return false;
                    }
                });
                break;
            //資訊同步
            case "com_sync_data_switch":
                // Unlike the navigation items, this one never calls goActivity; it either warns
                // about the network or starts a data sync on the current activity.
                MenuItem syncDataItem = menu.add(mTitle);
                syncDataItem.setIcon(R.mipmap.icn_upload);
                syncDataItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("資訊同步").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2004",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }
                        // Offline means showDialog offers to open system settings; online means
                        // SyncData.SyncDataPage runs with the host activity as context.
                        if (!checkNetworkStatus(mActivity)) {
                            showDialog(mActivity);
                        }else {
                            SyncData.SyncDataPage(mActivity);
                        }
                        // Closes the drawer directly, because no intent is involved in this
                        // branch.
                        drawerLayout.closeDrawers();
                        return false;
                    }
                });
                break;
            //時間管理
            case "com_work_switch":
                MenuItem Work = menu.add(mTitle);
                Work.setIcon(R.mipmap.icn_timer);
                Work.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("時間管理").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2005",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }
                        // The time-management item opens its screen whenever the menu shows it,
                        // whatever the value of com_work_switch, because that key only gates the
                        // work entry above.
                        if (mActivity instanceof WorkActivity){
                            intent = null;
                        }else {
                            intent = new Intent(mActivity, WorkActivity.class);
                        }
                        goActivity(intent);
                        return false;
                    }
                });
                break;
            //回報申請單
            case "com_apply_form_switch":
                MenuItem Apply = menu.add(mTitle);
                Apply.setIcon(R.mipmap.icn_operate);
                Apply.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("營業回報").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2006",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }
                        // The network check runs only when switching to this screen. If the user
                        // is already on it, the drawer simply closes, even when offline.
                        if (mActivity instanceof ApplyActivity){
                            intent = null;
                        }else {
                            // Offline: warn, close the drawer and return early, so goActivity is
                            // never reached and the shared intent keeps its old value.
                            if (!checkNetworkStatus(mActivity)) {
                                showDialog(mActivity);
                                drawerLayout.closeDrawers();
                                return false;
                            }
                            intent = new Intent(mActivity, ApplyActivity.class);
                        }
                        goActivity(intent);
                        return false;
                    }
                });
                break;
            //訂單管理
            case "com_order_switch":
                MenuItem Order = menu.add(mTitle);
                Order.setIcon(R.mipmap.icn_order);
                Order.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("訂單管理").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            // The three order-related items differ only in their target activity,
                            // label and work argument; each skips navigation when its own screen
                            // is current.
                            WorkUtils.InsertWork(0,"2007",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }
                        if (mActivity instanceof OrderActivity){
                            intent = null;
                        }else {
                            intent = new Intent(mActivity, OrderActivity.class);
                        }
                        goActivity(intent);
                        return false;
                    }
                });
                break;
            //訂單資訊
            case "com_order_info_switch":
                MenuItem OrderInfo = menu.add(mTitle);
                OrderInfo.setIcon(R.mipmap.icn_order);
                OrderInfo.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("訂單資訊").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2008",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }
                        if (mActivity instanceof OrderInfoActivity){
                            intent = null;
                        }else {
                            intent = new Intent(mActivity, OrderInfoActivity.class);
                        }
                        goActivity(intent);
                        return false;
                    }
                });
                break;
            //廠商訂單資訊
            case "com_product_order_switch":
                MenuItem productOrder = menu.add(mTitle);
                productOrder.setIcon(R.mipmap.icn_order);
                productOrder.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("範例廠商訂單資訊").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2031",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }
                        // Same pattern as the other order items, targeting OrderFromGutcActivity.
                        if (mActivity instanceof OrderFromGutcActivity){
                            intent = null;
                        }else {
                            intent = new Intent(mActivity, OrderFromGutcActivity.class);
                        }
                        goActivity(intent);
                        return false;
                    }
                });
                break;
            //競品調查
            case "com_info_collect_switch":
                MenuItem productSurvey = menu.add(mTitle);
                productSurvey.setIcon(R.mipmap.icn_survey);
                productSurvey.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("競品調查").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2009",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }
                        // Local screen with no network check; it opens even when the device is
                        // offline.
                        if (mActivity instanceof ProductSurveyActivity){
                            intent = null;
                        }else {
                            intent = new Intent(mActivity, ProductSurveyActivity.class);
                        }
                        goActivity(intent);
                        return false;
                    }
                });
                break;
            //新增競品廠商
            case "com_info_collect_competitor_switch":
                MenuItem addCompetitor = menu.add(mTitle);
                addCompetitor.setIcon(R.mipmap.icn_newsupplier);
                addCompetitor.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("新增競品廠商").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2010",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }
                        // Same self-check pattern; the competitor screen opens without a network
                        // check.
                        if (mActivity instanceof AddCompetitorActivity){
                            intent = null;
                        }else {
                            intent = new Intent(mActivity, AddCompetitorActivity.class);
                        }
                        goActivity(intent);
                        return false;
                    }
                });
                break;
            //產品溯源
            case "com_product_identity_switch":
                MenuItem Identity = menu.add(mTitle);
                Identity.setIcon(R.mipmap.icn_trace);
                Identity.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("產品溯源").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2011",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }
                        // If the trace screen is already open, nothing is scanned and the drawer
                        // closes.
                        if (mActivity instanceof ProductTraceabilityActivity){
                            intent = null;
                        }else {
                            // the scan below opens ProductTraceabilityActivity itself
                            intent = null;
                            //扫描二維碼
                            IntentIntegrator intentIntegrator = new IntentIntegrator(mActivity);
                            // Leaving orientation unlocked lets the scanner follow device
                            // rotation.
                            intentIntegrator.setOrientationLocked(false);
                            // The ZXing integrator launches ProductTraceabilityActivity as the
                            // capture screen, so the scan UI itself is that activity.
                            intentIntegrator.setCaptureActivity(ProductTraceabilityActivity.class);
                            // initiateScan starts the scan for a result on the host activity; the
                            // host's onActivityResult receives the outcome.
                            intentIntegrator.initiateScan();
                        }
                        // Called with a null intent here only to close the drawer.
                        goActivity(intent);
                        return false;
                    }
                });
                break;
            //電子書庫
            case "com_ebook_switch":
                MenuItem eBookShelf = menu.add(mTitle);
                eBookShelf.setIcon(R.mipmap.icn_ebook);
                eBookShelf.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("電子書櫃").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2012",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }
                        // Always opens the bookshelf, even from the bookshelf itself.
                        intent = new Intent(mActivity, BookShelfActivity.class);
                        goActivity(intent);
                        return false;
                    }
                });
                break;
            //推播中心
            case "com_push_center_switch":
                MenuItem pushMsg = menu.add(mTitle);
                pushMsg.setIcon(R.mipmap.icn_pushmessage);
                pushMsg.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("推播中心").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2013",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }
                        // Self-check prevents stacking a second push-message screen.
                        if (mActivity instanceof PushMsgActivity){
                            intent = null;
                        }else {
                            intent = new Intent(mActivity, PushMsgActivity.class);
                        }
                        goActivity(intent);
                        return false;
                    }
                });
                break;
            case "com_new_customer_switch":
                // Same self-check pattern for the add-customer screen, with no network check.
                MenuItem addCustomer = menu.add(mTitle);
                addCustomer.setIcon(R.mipmap.icn_newcustomer);
                addCustomer.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("新增客戶").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2014",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }
                        if (mActivity instanceof AddCustomerActivity){
                            intent = null;
                        }else {
                            intent = new Intent(mActivity, AddCustomerActivity.class);
                        }
                        goActivity(intent);
                        return false;
                    }
                });
                break;
            //人員工時表
            case "com_hour_report_switch":
                MenuItem menuReport = menu.add(mTitle);
                menuReport.setIcon(R.mipmap.icn_dailyreport);
                menuReport.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("人員工時表").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2016",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }

                        // Requires a connection before opening the hours report screen; the check
                        // is skipped when that screen is already current.
                        if (mActivity instanceof SunABCMActivity){
                            intent = null;
                        }else {
                            if (!checkNetworkStatus(mActivity)) {
                                showDialog(mActivity);
                                drawerLayout.closeDrawers();
                                return false;
                            }else {
                                intent = new Intent(mActivity,SunABCMActivity.class);
                            }
                        }
                        goActivity(intent);
                        return false;
                    }
                });
                break;
            //確認日報表
            case "com_daily_report_switch":
                MenuItem Report = menu.add(mTitle);
                Report.setIcon(R.mipmap.icn_dailyreport);
                Report.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("確認日報表").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2015",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }
                        // Same online-only pattern as the hours report, for the daily report
                        // screen.
                        if (mActivity instanceof ReportActivity){
                            intent = null;
                        }else {
                            if (!checkNetworkStatus(mActivity)) {
                                showDialog(mActivity);
                                drawerLayout.closeDrawers();
                                return false;
                            }else {
                                intent = new Intent(mActivity,ReportActivity.class);
                            }
                        }
                        goActivity(intent);
                        return false;
                    }
                });
                break;
            //配送路線
            case "com_route_switch":
                MenuItem deliverProduct = menu.add(mTitle);
                deliverProduct.setIcon(R.mipmap.icn_deliver);
                deliverProduct.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("配送路線").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2017",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }

                        // Delivery route screen opens without a network check.
                        if (mActivity instanceof ProductDeliverActivity){
                            intent = null;
                        }else {
                            intent = new Intent(mActivity, ProductDeliverActivity.class);
                        }
                        goActivity(intent);
                        return false;
                    }
                });
                break;
            //商品資訊
            case "com_product_info_switch":
                MenuItem ProductInfo = menu.add(mTitle);
                ProductInfo.setIcon(R.mipmap.btn_productinfo);
                ProductInfo.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("商品資訊").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2018",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }

                        // The product search screen opens without a network check.
                        if (mActivity instanceof ProductSerchActivity){
                            intent = null;
                        }else {
                            intent = new Intent(mActivity, ProductSerchActivity.class);
                        }
                        goActivity(intent);
                        return false;
                    }
                });
                break;
            //即時回報
            case "com_instant_reply_switch":
                MenuItem menuItem = menu.add(mTitle);
                menuItem.setIcon(R.mipmap.icn_issue);
                menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("即時回報").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2019",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }
                        // The issue screen requires a connection, checked only when switching to
                        // it from another screen.
                        if (mActivity instanceof IssueActivity){
                            intent = null;
                        }else {
                            if (!checkNetworkStatus(mActivity)) {
                                showDialog(mActivity);
                                drawerLayout.closeDrawers();
                                return false;
                            }else {
                                intent = new Intent(mActivity, IssueActivity.class);
                            }
                        }
                        goActivity(intent);
                        return false;
                    }
                });
                break;
            case "com_question_report_switch":
                MenuItem questionReport = menu.add(mTitle);
                questionReport.setIcon(R.mipmap.icn_issue);
                questionReport.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("問題回報").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2023",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }
                        // Question report opens without a network check, unlike the issue item
                        // above it.
                        if (mActivity instanceof QuestionReportActivity){
                            intent = null;
                        }else {
                            intent = new Intent(mActivity, QuestionReportActivity.class);
                        }
                        goActivity(intent);
                        return false;
                    }
                });
                break;
            // 店家拜訪歷程
            case "com_report_month_store_switch":
                MenuItem reportMonth = menu.add(mTitle);
                reportMonth.setIcon(R.mipmap.icn_visit);
                reportMonth.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("店家拜訪歷程").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2025",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }

                        // Store visit history needs a connection; offline ends with the settings
                        // dialog and no navigation.
                        if (mActivity instanceof ReportMonthActivity){
                            intent = null;
                        }else {
                            if (!checkNetworkStatus(mActivity)) {
                                showDialog(mActivity);
                                drawerLayout.closeDrawers();
                                return false;
                            }else {
                                intent = new Intent(mActivity, ReportMonthActivity.class);
                            }
                        }
                        goActivity(intent);
                        return false;
                    }
                });
                break;
            // 陳列架評分表
            case "com_display_survey_report_switch":
                MenuItem displayReport = menu.add(mTitle);
                displayReport.setIcon(R.mipmap.icn_dailyreport);
                displayReport.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("陳列架評分表").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2026",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }
                        // Online-only pattern for the display survey report screen.
                        if (mActivity instanceof DisplayReportActivity){
                            intent = null;
                        }else {
                            if (!checkNetworkStatus(mActivity)) {
                                showDialog(mActivity);
                                drawerLayout.closeDrawers();
                                return false;
                            }else {
                                intent = new Intent(mActivity, DisplayReportActivity.class);
                            }

                        }
                        goActivity(intent);
                        return false;
                    }
                });
                break;

            //後台連結
            case "com_back_end_link_switch":
                MenuItem BackEndLink = menu.add(mTitle);
                BackEndLink.setIcon(R.mipmap.icn_setting);
                BackEndLink.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("後臺").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2024",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }
                        // Online-only pattern for UbmsysActivity.
                        if (mActivity instanceof UbmsysActivity){
                            intent = null;
                        }else {
                            if (!checkNetworkStatus(mActivity)) {
                                showDialog(mActivity);
                                drawerLayout.closeDrawers();
                                return false;
                            }else {
                                intent = new Intent(mActivity, UbmsysActivity.class);
                            }
                        }
                        goActivity(intent);
                        return false;
                    }
                });
                break;

            // 業務訂單查詢
            case "com_sales_order_search_switch":
                MenuItem salesOrderSearch = menu.add(mTitle);
                salesOrderSearch.setIcon(R.mipmap.btn_productinfo);
                salesOrderSearch.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("銷售查詢").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2027",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }
                        // No self-check here, because the target is an external URL. The network
                        // is checked on every click.
                        if (!checkNetworkStatus(mActivity)) {
                            showDialog(mActivity);
                            drawerLayout.closeDrawers();
                            return false;
                        }else {
                            // An ACTION_VIEW intent for the URL held in ApiUtils opens whichever
                            // installed app handles that link, such as a browser. goActivity still
                            // adds CLEAR_TOP to it.
                            intent = new Intent("android.intent.action.VIEW", Uri.parse(ApiUtils.RYUSalesOrderSearch));
                        }

                        goActivity(intent);
                        return false;
                    }
                });
                break;

            // 任務達成率報表
            case "com_task_rate_reach_switch":
                MenuItem taskRateReach = menu.add(mTitle);
                taskRateReach.setIcon(R.mipmap.btn_dailyreport);
                taskRateReach.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("任務達成率報表").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2028",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }
                        // The report is a web page, so it needs a connection on every click and
                        // has no self-check.
                        if (!checkNetworkStatus(mActivity)) {
                            showDialog(mActivity);
                            drawerLayout.closeDrawers();
                            return false;
                        }else {
                            String comEname = userInfo.getUserInfo("com_ename");
                            String userId = userInfo.getUserInfo("user_id");
                            // The template from ApiUtils receives the company English name and the
                            // user id, in that order, as its format arguments. A null value is
                            // formatted as the text "null".
                            String url = String.format(ApiUtils.TaskRateReach,comEname,userId);
                            Bundle bundle = new Bundle();
                            bundle.putString("URL", url);
                            bundle.putString("name", mTitle);
                            // WebViewActivity gets the URL under "URL" and the menu title under
                            // "name" from the bundle.
                            intent = new Intent(mActivity, WebViewActivity.class).putExtras(bundle);
                        }
                        goActivity(intent);
                        return false;
                    }
                });
                break;

            //名片上傳
            case "com_business_card_upload_switch":
                MenuItem UploadCard = menu.add(mTitle);
                UploadCard.setIcon(R.mipmap.btn_addcard);
                UploadCard.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("名片上傳").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2021",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }
                        // The three business-card items share one work argument but open different
                        // screens, each skipping navigation when its own screen is current.
                        if (mActivity instanceof AddCardActivity){
                            intent = null;
                        }else {
                            intent = new Intent(mActivity, AddCardActivity.class);
                        }
                        goActivity(intent);
                        return false;
                    }
                });
                break;

            //查看名片
            case "com_business_card_list_switch":
                MenuItem checkCard = menu.add(mTitle);
                checkCard.setIcon(R.mipmap.btn_checkcard);
                checkCard.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("查看名片").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2021",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }
                        if (mActivity instanceof CheckCardListActivity){
                            intent = null;
                        }else {
                            intent = new Intent(mActivity, CheckCardListActivity.class);
                        }
                        goActivity(intent);
                        return false;
                    }
                });
                break;

            //退回通知
            case "com_business_card_reject_switch":
                MenuItem rejections = menu.add(mTitle);
                rejections.setIcon(R.mipmap.btn_reject);
                rejections.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("左側選單").setAction("click").setLabel("退回通知").setValue(1).build());
                        //單據類工作
                        if (companyConfig.getConfigInt("com_work_switch") == 1){
                            WorkUtils.InsertWork(0,"2021",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                        }
                        if (mActivity instanceof RejectionsActivity){
                            intent = null;
                        }else {
                            intent = new Intent(mActivity, RejectionsActivity.class);
                        }
                        goActivity(intent);
                        return false;
                    }
                });
                break;


            //關於
            case "com_about_salesking_switch":
                // The About item is added only if this flag is also 1 in the company config, on
                // top of the dashboard entry's own switch being 1.
                if (companyConfig.getConfigInt("com_about_salesking_switch") == 1) {
                    MenuItem about = menu.add(mTitle);
                    about.setIcon(R.mipmap.icn_about);
                    about.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("左側選單").setAction("click").setLabel("關於業務王").setValue(1).build());
                            //單據類工作
                            if (companyConfig.getConfigInt("com_work_switch") == 1){
                                WorkUtils.InsertWork(0,"2021",1,Integer.parseInt(userInfo.getUserInfo("user_id")),"",0,"");
                            }
                            if (mActivity instanceof AboutActivity){
                                intent = null;
                            }else {
                                intent = new Intent(mActivity, AboutActivity.class);
                            }
                            goActivity(intent);
                            return false;
                        }
                    });
                }
                break;

        }
    }

    /**
     * Positive-button handler for the logout dialog: it clears today's customer counter, sends the
     * logout request with stored user and device details, and signs out of Google.
     */
    public DialogInterface.OnClickListener callLogoutApi = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {

            // This local userInfo is a SharedPreferences object and hides the UserInfo field of
            // the same name inside this method.
            SharedPreferences userInfo = mActivity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
            SharedPreferences Customer = mActivity.getSharedPreferences("Customer", Context.MODE_PRIVATE);
            SharedPreferences deviceInfo = mActivity.getSharedPreferences("device_info", Context.MODE_PRIVATE);
            // Stores 0 under today's date string as the key in the Customer preferences, resetting
            // that day's value before logout.
            Customer.edit().putInt(DateUtils.getDate(), 0).apply();

            // Each value falls back to null when the key is missing, and that null is passed on to
            // the API unchanged.
            String comName = userInfo.getString("com_ename",null);
            String userId = userInfo.getString("user_id",null);
            String mobId = userInfo.getString("user_mob_device_id",null);
            String verNum = deviceInfo.getString("ver_number",null);
            // Platform code sent with the logout request; it is a fixed value in this handler.
            String platform = "1";
            String model = deviceInfo.getString("user_mob_model",null);

            // The last argument is the running Android release string from Build.VERSION.RELEASE.
            MemberLogOutAPI memberLogOutAPI = new MemberLogOutAPI(mActivity,comName, userId,mobId,verNum,platform,model,android.os.Build.VERSION.RELEASE);
            // execute() is called here as on an AsyncTask-style request; any navigation after
            // logout is left to MemberLogOutAPI and logoutFromGoogle.
            memberLogOutAPI.execute();
            BaseActivity.logoutFromGoogle();
        }
    };


    /**
     * Counts completed tasks with upload=0, once for negative task ids and once for positive ones.
     * Either list being non-empty switches to the warning message about tasks that have not been
     * uploaded.
     */
    public void logOut(final Activity activity){
        // LitePal runs the condition as a SQL where clause on the task table; task_id = 0 is
        // matched by neither query.
        List<task> taskListNegative = DataSupport.where("upload=0 AND task_id < 0 AND task_is_success=1").find(task.class);
        List<task> taskListPositive = DataSupport.where("upload=0 AND task_id > 0 AND task_is_success=1").find(task.class);
        // Example: one finished, unuploaded task with id -5 gives a negative list of size 1, so
        // the warning text is shown.
        if (taskListNegative.size() > 0 || taskListPositive.size() > 0 ){
            // Both branches use the same title, buttons and confirm handler. Only the message
            // differs, and the cancel button has no listener, so it just dismisses.
            AppUtils.SystemDialog(activity
                    , activity.getResources().getString(R.string.public_logout)
                    , activity.getResources().getString(R.string.notify_msg_task_not_upload_logout)
                    , activity.getResources().getString(R.string.public_confirm)
                    , callLogoutApi
                    , activity.getResources().getString(R.string.public_cancel)
                    , null);
        }else {
            // No pending uploads: the message repeats the logout title string.
            AppUtils.SystemDialog(activity
                    , activity.getResources().getString(R.string.public_logout)
                    , activity.getResources().getString(R.string.public_logout)
                    , activity.getResources().getString(R.string.public_confirm)
                    , callLogoutApi
                    , activity.getResources().getString(R.string.public_cancel)
                    , null);
        }
    }


    /**
     * Returns the DrawerLayout found in the constructor, so the host can open it or attach a
     * toggle.
     */
    public DrawerLayout getDrawerLayout(){
        return drawerLayout;
    }

    /**
     * Returns the NavigationView whose menu this class filled.
     */
    public NavigationView getNvDrawer(){
        return nvDrawer;
    }


    /**
     * A null context counts as offline. Otherwise the result comes only from the active network's
     * isConnected, so a network that is still connecting also yields false.
     */
    protected boolean checkNetworkStatus(final Context inputContext) {
        if (inputContext == null)
            return false;

        final ConnectivityManager connectivityManager = (ConnectivityManager) inputContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, for example in
        // airplane mode, which takes the false branch below.
        final NetworkInfo networkInfo = connectivityManager
                .getActiveNetworkInfo();
        if (networkInfo != null) {
            final boolean isAvailable = networkInfo.isAvailable();
            final boolean isConnected = networkInfo.isConnected();
            final NetworkInfo.State networkState = networkInfo.getState();
            final boolean isRoaming = networkInfo.isRoaming();
            final boolean isConnectOrConnecting = networkInfo.isConnectedOrConnecting();
            final String networkName = networkInfo.getTypeName();
            final boolean isFailover = networkInfo.isFailover();

            return isConnected;
        } else {
            return false;
        }
    }

    /**
     * Positive-button handler for the network dialog; it opens the top-level system Settings
     * screen rather than a specific network page.
     */
    protected DialogInterface.OnClickListener goSetting = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            mActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    };

    /**
     * Shared offline warning: confirming runs goSetting and cancelling just dismisses. Callers
     * close the drawer themselves after calling it.
     */
    private void showDialog(Activity activity){
        AppUtils.SystemDialog(activity
                , activity.getResources().getString(R.string.notify)
                , activity.getResources().getString(R.string.Alert_Messgae_NetworkError)
                , activity.getResources().getString(R.string.public_confirm)
                , goSetting
                , activity.getResources().getString(R.string.public_cancel)
                , null);
    }
}
