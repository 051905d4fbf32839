/*
 * Works in two modes, chosen by the intent action. Without ACTION_EVENT it reads each
 * geofence_manager row with geofence_is_del 0 and registers it as an exit-only circular fence
 * keyed by geofence_id, with events delivered as broadcasts to EventReceiver. EventReceiver passes
 * such a broadcast back through enqueueWork, and the ACTION_EVENT branch then sets geofence_is_del
 * to 1 on each row whose fence was left, so the next setup run skips it.
 */
package com.norvavo.salesking.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.norvavo.salesking.database.table.geofence_manager;
import com.norvavo.salesking.utils.DebugUtil;

import org.litepal.crud.DataSupport;

/**
 * Registers the live geofence_manager rows (the "leave" area around a task's work place) with the
 * geofencing client; when one is left, its row is closed (geofence_is_del 1).
 */
public class GeofenceSetupJobIntentService extends JobIntentService {
    /**
     * JobIntentService expects the same job id on every enqueueWork for this class.
     */
    private static final int JOB_ID = 1002;
    private static final String ACTION_EVENT = "com.norvavo.salesking.GEOFENCE_EVENT";

    /** Hands a geofence transition to the service. */
    public static class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            enqueueWork(context, intent);
        }
    }

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, GeofenceSetupJobIntentService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if (ACTION_EVENT.equals(intent.getAction())) {
            GeofencingEvent event = GeofencingEvent.fromIntent(intent);
            // Rows change only for an error-free exit event; errors and other transitions are
            // ignored.
            if (event != null && !event.hasError() && event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_EXIT) {
                for (Geofence fence : event.getTriggeringGeofences()) {
                    geofence_manager row = new geofence_manager();
                    row.setGeofence_is_del(1);
                    // The fence's request id is the geofence_id set during setup, so it selects
                    // the matching row.
                    row.updateAll("geofence_id = ?", fence.getRequestId());
                }
            }
            return;
        }
        // An initial trigger of 0 asks for no event at registration, so a device that is already
        // outside a fence does not close it at once.
        GeofencingRequest.Builder request = new GeofencingRequest.Builder().setInitialTrigger(0);
        int count = 0;
        Cursor c = DataSupport.findBySQL("SELECT geofence_id, lat, lng, radiusInKm FROM geofence_manager WHERE geofence_is_del = 0");
        if (c != null) {
            while (c.moveToNext()) {
                // The radius is radiusInKm in metres with a floor of 1 km, and getInt drops
                // fractions: 0 gives 1000 m, 2.5 gives 2000 m, 3 gives 3000 m.
                request.addGeofence(new Geofence.Builder()
                        .setRequestId(c.getString(0))
                        .setCircularRegion(c.getDouble(1), c.getDouble(2), Math.max(1, c.getInt(3)) * 1000f)
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                        .build());
                count++;
            }
            c.close();
        }
        // Nothing is registered when there is no live row, because a geofencing request needs at
        // least one fence to build.
        if (count == 0) return;
        // The request code and action are the same on every run, so each registration reuses one
        // PendingIntent that points at EventReceiver.
        PendingIntent pending = PendingIntent.getBroadcast(this, 0,
                new Intent(this, EventReceiver.class).setAction(ACTION_EVENT), PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            GeofencingClient client = LocationServices.getGeofencingClient(this);
            client.addGeofences(request.build(), pending);
        } catch (SecurityException e) {
            DebugUtil.c(e);
        }
    }
}
