/*
 * LitePal entity for a circular geofence tied to a task. It holds an id string, a type string, a
 * centre point, a radius and a start date, all set through setters.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class geofence_manager extends DataSupport {
    /**
     * Unlike the other ids in these tables, this one is a string.
     */
    private String geofence_id;
    private String geofence_type;
    private int task_id;
    /**
     * This is an int, so only whole kilometres fit: a 1.5 km radius would have to be stored as 1
     * or 2.
     */
    private int radiusInKm;
    private double lat;
    private double lng;
    private String geofence_str_date;
    private int geofence_is_del;

    public void setGeofence_id(String geofence_id) {
        this.geofence_id = geofence_id;
    }

    public void setGeofence_type(String geofence_type) {
        this.geofence_type = geofence_type;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setRadiusInKm(int radiusInKm) {
        this.radiusInKm = radiusInKm;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setGeofence_str_date(String geofence_str_date) {
        this.geofence_str_date = geofence_str_date;
    }

    public void setGeofence_is_del(int geofence_is_del) {
        this.geofence_is_del = geofence_is_del;
    }
}
