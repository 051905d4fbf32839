package com.norvavo.salesking.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.norvavo.salesking.R;
import com.norvavo.salesking.api.SyncData.SyncData;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.sharedpreferences.CompanyStyle;

/**
 * A dashboard destination whose own content is not in this program: the shared header with its
 * dashboard title, an empty body and the footer, in the company's colours.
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
        getLayoutInflater().inflate(R.layout.activity_plain, content_frame);
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        setCompLogo((ImageView) findViewById(R.id.ivComLogo));
        ((ImageView) findViewById(R.id.ivMsgIcon)).setImageResource(icon);
        // a page opened with its own name (extra "name") shows that name
        TextView tvMsgText = findViewById(R.id.tvMsgText);
        String name = getIntent().getStringExtra("name");
        if (name != null) {
            tvMsgText.setText(name);
        } else {
            setMsgText(new CompanyConfig(this).getConfig("com_dashBoard"), dashKey, tvMsgText, getString(R.string.app_name));
        }
        findViewById(R.id.ivSyncData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyncData.SyncDataPage(PlainScreenActivity.this);
            }
        });
        changeComStyle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showTimeMsg();
    }

    private void changeComStyle() {
        CompanyStyle style = new CompanyStyle(this);
        findViewById(R.id.rlHeader).setBackgroundColor(Color.parseColor(style.getStyle("background_header")));
        ((TextView) findViewById(R.id.tvHeader)).setTextColor(Color.parseColor(style.getStyle("font_color_header")));
        findViewById(R.id.rlSubHeader).setBackgroundColor(Color.parseColor(style.getStyle("background_subheader")));
        ((TextView) findViewById(R.id.tvMsgText)).setTextColor(Color.parseColor(style.getStyle("font_color_subheader")));
        findViewById(R.id.llPlainBg).setBackgroundColor(Color.parseColor(style.getStyle("background")));
        findViewById(R.id.rlFooter).setBackgroundColor(Color.parseColor(style.getStyle("background_footer")));
        int footer = Color.parseColor(style.getStyle("font_color_footer"));
        for (int id : new int[]{R.id.tvBottom, R.id.tvVer, R.id.tvRight, R.id.tvLeft}) {
            ((TextView) findViewById(id)).setTextColor(footer);
        }
    }
}
