/*
 * Fills the About screen's three text views from the stored About values, under the shared header
 * titled by the dashboard.
 */
package com.norvavo.salesking.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.norvavo.salesking.R;
import com.norvavo.salesking.sharedpreferences.About;

/**
 * 關於業務王: the software information, privacy policy and service provider of the About values.
 */
public class AboutActivity extends InitActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This inflates into the content frame that InitActivity.onCreate sets, so super.onCreate
        // must run first.
        getLayoutInflater().inflate(R.layout.activity_about, content_frame, true);
        setPlainScreen("com_about_salesking_switch", getString(R.string.about_title));
        About about = new About(this);
        ((TextView) findViewById(R.id.tvSoftwareInfo)).setText(about.getAbout("SoftwareInfo"));
        ((TextView) findViewById(R.id.tvPrivacy)).setText(about.getAbout("Privacy"));
        ((TextView) findViewById(R.id.tvServiceProv)).setText(about.getAbout("ServiceProv"));
    }
}
