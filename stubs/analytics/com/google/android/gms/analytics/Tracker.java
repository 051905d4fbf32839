// Stand-in for com.google.android.gms.analytics.Tracker (play-services-analytics is not served):
// records and sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
