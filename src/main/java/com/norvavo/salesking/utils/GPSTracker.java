package com.norvavo.salesking.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 拍照時的位置: the most accurate last known fix of the enabled providers, read at construction.
 * Needs no Looper, so it also works on the save threads. 0 when there is no fix or no permission.
 */
public class GPSTracker {

    private float latitude;
    private float longitude;

    public GPSTracker(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location best = GPSUtils.lastKnown(manager);
            if (best != null) {
                latitude = (float) best.getLatitude();
                longitude = (float) best.getLongitude();
            }
        } catch (SecurityException e) {
            DebugUtil.c(e);
        }
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }
}
