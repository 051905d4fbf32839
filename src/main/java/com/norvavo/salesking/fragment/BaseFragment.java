/*
 * Base class for the task screens' fragments. When attached, it caches the host activity, its
 * resources, its support fragment manager and the application's analytics tracker in fields that
 * subclasses use. It also wraps shared helpers for titles, button style, empty text, the network
 * check and the settings page.
 */
package com.norvavo.salesking.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.analytics.Tracker;
import com.norvavo.salesking.activity.BaseActivity;
import com.norvavo.salesking.activity.InitActivity;
import com.norvavo.salesking.application.SysApplication;
import com.norvavo.salesking.utils.AppUtils;
import com.norvavo.salesking.widegts.CustomButton;

/**
 * 任務畫面片段的基底: the host's fragment manager, tracker and the shared helpers.
 */
public class BaseFragment extends Fragment {

    protected View view;
    protected Activity activity;
    protected Resources res;
    /**
     * One Bundle per fragment instance; subclasses put values into it and pass it on, so keys from
     * earlier use stay in it.
     */
    protected Bundle bundle = new Bundle();
    protected FragmentManager fm;
    protected Tracker mTracker;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        res = context.getResources();
        // Taken from the host activity, so fragments loaded through fm are placed in the host's
        // container, not nested in this fragment.
        fm = getActivity().getSupportFragmentManager();
        mTracker = ((SysApplication) activity.getApplication()).getDefaultTracker();
    }

    protected void setMsgText(String dashJson, String key, TextView textView, String fallback) {
        textView.setText(InitActivity.dashTitle(activity, dashJson, key, fallback));
    }

    protected void setCusBtn(CustomButton button) {
        InitActivity.styleButton(activity, button, "button_background_1");
    }

    protected String checkString(String text) {
        // null, blank or the literal text "null" all become the placeholder "無資料"; callers compare
        // a view's text to checkString(null) to tell that nothing real is shown.
        return text == null || text.trim().isEmpty() || text.equals("null") ? "無資料" : text;
    }

    protected boolean checkNetworkStatus(Context context) {
        return AppUtils.checkNetworkStatus(context);
    }

    /**
     * The host activity must be a BaseActivity, or the cast throws ClassCastException.
     */
    protected void showSettingPage(String msg) {
        ((BaseActivity) activity).showSettingPage(msg);
    }
}
