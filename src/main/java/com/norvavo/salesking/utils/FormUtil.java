/*
 * A single static TaskForm carries task details from screen to screen. setTaskForm maps the
 * snake_case keys of the task data onto its fields under the class lock, and only logs keys it
 * does not know. The constructor ignores its context. getTaskForm is an instance method, but it
 * reads the static form. clearTaskForm replaces the form with a new one instead of emptying it, so
 * each screen should fetch the form again after a clear.
 */
package com.norvavo.salesking.utils;

import android.content.Context;

/**
 * 任務表單: the one task form the task screens share while a task is open. setTaskForm writes a
 * key into it and every getTaskForm returns the same form, so a field set directly on it is seen by
 * the next screen too.
 */
public class FormUtil {

    /**
     * A clear swaps this reference. A form fetched before the clear keeps its old values and no
     * longer reaches the other screens.
     */
    private static TaskForm form = new TaskForm();

    /**
     * The context is neither stored nor used.
     */
    public FormUtil(Context context) {
    }

    /**
     * Every field is null until it is set, except take_photo, which starts as "".
     */
    public static class TaskForm {
        public String TaskId;
        public String task_is_success;
        public String task_proc_det_id;
        public String task_chk_id;
        public String StoreId;
        public String StoreName;
        public String StoreAddress;
        public String ChannelName;
        public String TaskStartDate;
        public String TaskStartTime;
        public String TaskEndDate;
        /** 拍照類型: order, survey, apply, product, businesscard, task or "" */
        public String take_photo = "";
        public String multshoot;
        public String product_order_id;
        public String product_order_detail_id;
        public String product_info_collect_id;
    }

    /**
     * Keys are the data's names, for example "task_id" to TaskId and "ch_store_id" to StoreId. A
     * null key throws NullPointerException, because the code switches on a String.
     */
    public static synchronized void setTaskForm(String key, String value) {
        switch (key) {
            case "task_id":
                form.TaskId = value;
                break;
            case "task_is_success":
                form.task_is_success = value;
                break;
            case "task_proc_det_id":
                form.task_proc_det_id = value;
                break;
            case "task_chk_id":
                form.task_chk_id = value;
                break;
            case "ch_store_id":
                form.StoreId = value;
                break;
            case "ch_store_name":
                form.StoreName = value;
                break;
            case "ch_store_address":
                form.StoreAddress = value;
                break;
            case "ch_name":
                form.ChannelName = value;
                break;
            case "task_str_date":
                form.TaskStartDate = value;
                break;
            case "task_str_time":
                form.TaskStartTime = value;
                break;
            case "task_end_date":
                form.TaskEndDate = value;
                break;
            // A null value is stored as "", so this setter never leaves take_photo null.
            case "take_photo":
                form.take_photo = value == null ? "" : value;
                break;
            case "multshoot":
                form.multshoot = value;
                break;
            case "product_order_id":
                form.product_order_id = value;
                break;
            case "product_order_detail_id":
                form.product_order_detail_id = value;
                break;
            case "product_info_collect_id":
                form.product_info_collect_id = value;
                break;
            // The form is left unchanged and only a debug line is written.
            default:
                DebugUtil.d("FormUtil", "unknown task form key: " + key);
                break;
        }
    }

    public TaskForm getTaskForm() {
        return form;
    }

    /** 開啟今日任務時清空表單 */
    public void clearTaskForm() {
        // This is the same lock as the static synchronized setTaskForm, so a set that races a
        // clear lands wholly on the old form or wholly on the new one.
        synchronized (FormUtil.class) {
            form = new TaskForm();
        }
    }
}
