package com.norvavo.salesking.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.norvavo.salesking.R;

/**
 * A dashboard destination whose own content is not in this program: the shared header with its
 * dashboard title and icon, an empty body and the footer, in the company's colours.
 */
public class PlainScreenActivity extends InitActivity {

    private final String dashKey;
    private final int icon;

    protected PlainScreenActivity(String dashKey, int icon) {
        this.dashKey = dashKey;
        this.icon = icon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        ((ImageView) findViewById(R.id.ivMsgIcon)).setImageResource(icon);
        setPlainScreen(dashKey, getString(R.string.app_name));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showTimeMsg();
    }
}
