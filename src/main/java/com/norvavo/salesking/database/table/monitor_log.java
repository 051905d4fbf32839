/*
 * LitePal entity for one monitor log entry of a user and a task. It holds a type code, system
 * up-time and system datetime strings, a deletion flag and created and edited stamps, all written
 * through setters.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class monitor_log extends DataSupport {
    /**
     * MonitorLogModel.getMinMonitorLogId scans this column. Setting the id from that call gives
     * each unsaved entry a value one below the smallest stored, e.g. -4 after -3.
     */
    private int monitor_log_id;
    private int user_id;
    private int task_id;
    private int monitor_log_type;
    /**
     * Both system time values are strings; their format is set by whoever calls the setters.
     */
    private String monitor_log_system_up_time;
    private String monitor_log_system_datetime;
    /**
     * The deletion flag has its own setter here, so it can be written explicitly instead of
     * staying at 0.
     */
    private int monitor_log_is_del;
    private String monitor_log_created_date;
    private int monitor_log_created_user;
    private String monitor_log_edited_date;
    private int monitor_log_edited_user;

    public void setMonitor_log_id(int monitor_log_id) {
        this.monitor_log_id = monitor_log_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setMonitor_log_type(int monitor_log_type) {
        this.monitor_log_type = monitor_log_type;
    }

    public void setMonitor_log_system_up_time(String monitor_log_system_up_time) {
        this.monitor_log_system_up_time = monitor_log_system_up_time;
    }

    public void setMonitor_log_system_datetime(String monitor_log_system_datetime) {
        this.monitor_log_system_datetime = monitor_log_system_datetime;
    }

    public void setMonitor_log_is_del(int monitor_log_is_del) {
        this.monitor_log_is_del = monitor_log_is_del;
    }

    public void setMonitor_log_created_date(String monitor_log_created_date) {
        this.monitor_log_created_date = monitor_log_created_date;
    }

    public void setMonitor_log_created_user(int monitor_log_created_user) {
        this.monitor_log_created_user = monitor_log_created_user;
    }

    public void setMonitor_log_edited_date(String monitor_log_edited_date) {
        this.monitor_log_edited_date = monitor_log_edited_date;
    }

    public void setMonitor_log_edited_user(int monitor_log_edited_user) {
        this.monitor_log_edited_user = monitor_log_edited_user;
    }
}
