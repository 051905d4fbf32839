package com.norvavo.salesking.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.norvavo.salesking.api.GetNorvavoMapAPI;
import com.norvavo.salesking.api.Interface.MapInterface;

/**
 * 取得目前位置: one fix from the LocationManager (the best last known one, else a single update),
 * its address from GetNorvavoMapAPI, then the callback with longitude, latitude, address and
 * whether the point lies inside AMap's data area ("true"/"false"). Also the EXIF forms of a
 * coordinate.
 */
public class GPSUtils {

    private static Context mContext;

    public GPSUtils(Context context) {
        mContext = context;
    }

    public static void initGPS(MapInterface.getGPS callback) {
        locate(callback, false);
    }

    /** 高德定位: as initGPS, with the fix moved to AMap's coordinates inside its data area. */
    public static void AutoNaviLocation(MapInterface.getGPS callback) {
        locate(callback, true);
    }

    private static void locate(final MapInterface.getGPS callback, final boolean autoNavi) {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location best = lastKnown(manager);
            if (best != null) {
                deliver(best, callback, autoNavi);
                return;
            }
            String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            manager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    deliver(location, callback, autoNavi);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // no location permission, or no such provider: no fix, no callback
            DebugUtil.c(e);
        }
    }

    /** The most accurate last known fix of the enabled providers, or null. */
    static Location lastKnown(LocationManager manager) {
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getAccuracy() < best.getAccuracy())) {
                best = l;
            }
        }
        return best;
    }

    private static void deliver(Location location, final MapInterface.getGPS callback, boolean autoNavi) {
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        final boolean inAMapArea = CoordinateConverter.isAMapDataAvailable(lat, lng);
        if (autoNavi && inAMapArea) {
            LatLng converted = new CoordinateConverter(mContext)
                    .from(CoordinateConverter.CoordType.GPS)
                    .coord(new LatLng(lat, lng))
                    .convert();
            lat = converted.latitude;
            lng = converted.longitude;
        }
        final String sLat = String.valueOf(lat);
        final String sLng = String.valueOf(lng);
        Activity activity = mContext instanceof Activity ? (Activity) mContext : null;
        new GetNorvavoMapAPI(activity, lat, lng, new MapInterface.get() {
            @Override
            public void get(String address) {
                callback.get(sLng, sLat, address, String.valueOf(inAMapArea));
            }
        }).execute();
    }

    /** EXIF rational form "d/1,m/1,s/1000" of the coordinate's absolute value. */
    public static String convert(double coordinate) {
        double value = Math.abs(coordinate);
        int degrees = (int) value;
        value = (value - degrees) * 60;
        int minutes = (int) value;
        int seconds = (int) Math.round((value - minutes) * 60 * 1000);
        return degrees + "/1," + minutes + "/1," + seconds + "/1000";
    }

    public static String latitudeRef(double latitude) {
        return latitude < 0 ? "S" : "N";
    }

    public static String longitudeRef(double longitude) {
        return longitude < 0 ? "W" : "E";
    }
}
