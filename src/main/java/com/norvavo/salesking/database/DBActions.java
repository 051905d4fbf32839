/*
 * Holds the screens' queries, each a raw SQL string with ? arguments run through query(). The
 * fixed fragments STORE_COLUMNS, GROUP_TASKS and GROUP_BY are joined to per-method WHERE clauses,
 * so their trailing spaces are needed. Most lists drop rows by their delete flag, and the task
 * lists also filter on task_is_online as passed in. setTimestamp is the one write, an
 * update-or-insert on sync_timestamp.
 */
package com.norvavo.salesking.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

/**
 * 畫面用的查詢
 * Every Cursor comes back already on its first row (getCount() is 0 when nothing matches), and
 * the caller closes it. The local tables hold only the signed-in user's rows, so the userId
 * arguments select nothing more.
 */
public class DBActions {

    /**
     * The LEFT JOIN keeps stores whose channel is missing, with ch_name null. The trailing space
     * lets a WHERE follow directly.
     */
    private static final String STORE_COLUMNS = "SELECT s.ch_store_id, s.ch_store_address, s.ch_store_name, c.ch_name, "
            + "s.ch_store_phone, s.ch_store_lat, s.ch_store_lng FROM channel_store s LEFT JOIN channel c ON c.ch_id = s.ch_id ";

    /**
     * task_is_success is reduced with MIN, so one 0 among the group's 0/1 values makes the group
     * 0. task_complete_count is summed. task_id and task_end_date are not grouped, so SQLite takes
     * them from one row of the group. BETWEEN includes both ends.
     */
    private static final String GROUP_TASKS = "SELECT t.task_id, t.ch_store_id, t.task_str_date, t.task_str_time, "
            + "IFNULL(t.task_end_date, t.task_str_date) AS task_end_date, MIN(t.task_is_success) AS task_is_success, "
            + "SUM(t.task_complete_count) AS task_complete_count FROM task t "
            + "LEFT JOIN channel_store s ON s.ch_store_id = t.ch_store_id "
            + "WHERE t.task_is_online = ? AND t.task_is_del = 0 AND t.task_str_date BETWEEN ? AND ? ";

    private static final String GROUP_BY = "GROUP BY t.ch_store_id, t.task_str_date, t.task_str_time "
            + "ORDER BY t.task_str_date, t.task_str_time";

    /**
     * When nothing matches, moveToFirst returns false and the cursor stays before its first row
     * with getCount() 0.
     */
    private static Cursor query(String sql, String... args) {
        Cursor c = Connector.getDatabase().rawQuery(sql, args);
        c.moveToFirst();
        return c;
    }

    public static Cursor selectUserCode(String userId) {
        return query("SELECT user_code FROM user WHERE user_id = ?", userId);
    }

    /**
     * withDeleted true lists deleted channels as well. The order comes from ch_que, not from the
     * id.
     */
    public static Cursor selectChannelG(boolean withDeleted, String userId) {
        return query("SELECT ch_id, ch_name FROM channel" + (withDeleted ? "" : " WHERE ch_is_del = 0")
                + " ORDER BY ch_que");
    }

    public static Cursor selectStoreG(boolean withDeleted, String userId, String chId) {
        return query("SELECT ch_store_id, ch_store_name FROM channel_store WHERE ch_id = ?"
                + (withDeleted ? "" : " AND ch_store_is_del = 0") + " ORDER BY ch_store_id", chId);
    }

    public static Cursor selectCusG(String userId, String storeId) {
        return query("SELECT cust_id, cust_name FROM customer WHERE ch_store_id = ? AND cust_is_del = 0"
                + " ORDER BY cust_id", storeId);
    }

    public static Cursor selectChannelByChId(String chId) {
        return query("SELECT ch_name FROM channel WHERE ch_id = ?", chId);
    }

    public static Cursor selectStoreByStoreId(String storeId) {
        return query("SELECT ch_store_name FROM channel_store WHERE ch_store_id = ?", storeId);
    }

    public static Cursor selectContactByContactId(String custId) {
        return query("SELECT cust_name FROM customer WHERE cust_id = ?", custId);
    }

    // 查詢用標籤：兩種標籤都列出
    public static Cursor getSearchType() {
        // There is no task_tag_type filter, so task tags and photo tags come back together.
        return query("SELECT task_tag_id, task_tag_name FROM task_tag WHERE task_tag_is_del = 0 ORDER BY task_tag_id");
    }

    // type 0 任務標籤，1 照片標籤
    public static Cursor selectTaskTag(int type) {
        return query("SELECT task_tag_id, task_tag_name FROM task_tag WHERE task_tag_type = ? AND task_tag_is_del = 0"
                + " ORDER BY task_tag_id", String.valueOf(type));
    }

    // Deleted stores stay in, so older tasks still find their store.
    public static Cursor getChannelData() {
        return query("SELECT s.ch_store_id, c.ch_name, s.ch_store_name, s.ch_store_address FROM channel_store s"
                + " LEFT JOIN channel c ON c.ch_id = s.ch_id");
    }

    // 有任務的日期，從上個月一日起（行事曆最早可看的日期）
    public static Cursor getTodayGroup(String date, int online) {
        // date(?, 'start of month', '-1 month') turns any day of a month into the first day of the
        // month before. The result is compared as text, so task_str_date must be stored as
        // YYYY-MM-DD for the bound to hold.
        return query("SELECT DISTINCT task_str_date AS date FROM task WHERE task_is_online = ? AND task_is_del = 0"
                + " AND task_str_date >= date(?, 'start of month', '-1 month') ORDER BY task_str_date",
                String.valueOf(online), date);
    }

    // One row per store and start time: the store's task group of those days
    public static Cursor getGroupTaskList(String from, String to, int online) {
        // The arguments fill the ? marks in order: online, then from, then to.
        return query(GROUP_TASKS + GROUP_BY, String.valueOf(online), from, to);
    }

    public static Cursor getGroupTaskList(String from, String to, int online, String keyword) {
        // The keyword is wrapped in %, so any % or _ it contains also acts as a wildcard. The same
        // pattern is matched against the task title and the store name, which the LEFT JOIN in
        // GROUP_TASKS makes available.
        String like = "%" + keyword + "%";
        return query(GROUP_TASKS + "AND (t.task_title LIKE ? OR s.ch_store_name LIKE ?) " + GROUP_BY,
                String.valueOf(online), from, to, like, like);
    }

    /**
     * One row for the task. The LEFT JOINs keep it when its store, channel or customer is missing,
     * leaving those fields null.
     */
    public static Cursor getCustomerContent(int taskId) {
        return query("SELECT t.task_str_date, t.task_str_time, t.task_title, c.ch_name, cu.cust_name, cu.cust_phone,"
                + " t.task_tag_id, t.task_note, t.task_proc_id, t.start_address_zip, t.start_address_county,"
                + " t.start_address_city, t.start_address_street FROM task t"
                + " LEFT JOIN channel_store s ON s.ch_store_id = t.ch_store_id LEFT JOIN channel c ON c.ch_id = s.ch_id"
                + " LEFT JOIN customer cu ON cu.cust_id = t.cust_id WHERE t.task_id = ?", String.valueOf(taskId));
    }

    // 分店某時段的任務
    public static Cursor getCustomerList(String startDate, String startTime, String endDate, int chStoreId, String online) {
        // The end date passes through IFNULL as in GROUP_TASKS, so a task with no end date matches
        // on its start date. task_proc_is_priority is 0 when the task has no process row.
        return query("SELECT t.task_id, t.task_title, v.vendor_name, t.task_is_success, t.task_complete_count,"
                + " IFNULL(p.task_proc_is_priority, 0) AS task_proc_is_priority, u.user_name AS task_created_user_name"
                + " FROM task t LEFT JOIN vendor v ON v.vendor_id = t.vendor_id"
                + " LEFT JOIN task_process p ON p.task_proc_id = t.task_proc_id"
                + " LEFT JOIN user u ON u.user_id = t.task_created_user"
                + " WHERE t.ch_store_id = ? AND t.task_str_date = ? AND t.task_str_time = ?"
                + " AND IFNULL(t.task_end_date, t.task_str_date) = ? AND t.task_is_online = ? AND t.task_is_del = 0"
                + " ORDER BY t.task_id", String.valueOf(chStoreId), startDate, startTime, endDate, online);
    }

    // 報到的店家：該事項打卡的店，沒有打卡時為任務的店
    public static Cursor getPunchContent(int taskId, String procDetId) {
        // The checkin store is used when there is a checkin for that item, otherwise the task's
        // store. The inner JOIN drops the row when neither store exists. With several checkins
        // there is one row each, newest id first, so the cursor starts on the latest.
        return query("SELECT c.ch_name, s.ch_store_name, s.ch_store_address, s.ch_store_lat, s.ch_store_lng FROM task t"
                + " LEFT JOIN task_checkin k ON k.task_id = t.task_id AND k.task_proc_det_id = ?"
                + " JOIN channel_store s ON s.ch_store_id = IFNULL(k.ch_store_id, t.ch_store_id)"
                + " LEFT JOIN channel c ON c.ch_id = s.ch_id WHERE t.task_id = ? ORDER BY k.id DESC",
                procDetId, String.valueOf(taskId));
    }

    // 任務的店家
    public static Cursor getOTHERStoreAroundList(String chStoreId, String lat, String lng, String userId, String km) {
        // Only chStoreId is used; the result is the task's own store in STORE_COLUMNS form.
        return query(STORE_COLUMNS + "WHERE s.ch_store_id = ?", chStoreId);
    }

    // 目前位置 km 公里內的其他店家，近的在前
    public static Cursor getNOWStoreAroundList(String chStoreId, String lat, String lng, String userId, String km) {
        // cos² of the current latitude scales the longitude difference to latitude degrees. It
        // throws NumberFormatException when lat or km is not numeric.
        double cos = Math.cos(Math.toRadians(Double.parseDouble(lat)));
        // km converted to degrees of latitude at 111.2 km per degree. For km "5", dLat is about
        // 0.04496 and the bound dLat² is about 0.002022.
        double dLat = Double.parseDouble(km) / 111.2;
        // squared distance in degrees of latitude; within km when at most dLat squared
        String distance = " (s.ch_store_lat - ?) * (s.ch_store_lat - ?) + (s.ch_store_lng - ?) * (s.ch_store_lng - ?) * ?";
        // The twelve arguments are lat, lat, lng, lng, cos² for the filter, then the bound, then
        // the same five again for ORDER BY. At lat 25 (cos² ≈ 0.8214), a store 0.03° north and
        // 0.03° east gives 0.0009 + 0.000739 = 0.001639, which is at most 0.002022, so it is
        // listed. Stores with a null position compare as null and are left out.
        return query(STORE_COLUMNS + "WHERE s.ch_store_is_del = 0 AND s.ch_store_id != ?"
                        + " AND" + distance + " <= CAST(? AS REAL) ORDER BY" + distance,
                chStoreId, lat, lat, lng, lng, String.valueOf(cos * cos), String.valueOf(dLat * dLat),
                lat, lat, lng, lng, String.valueOf(cos * cos));
    }

    // 預設流程（伺服器建立的）
    public static Cursor selectTaskProcess() {
        // task_proc_id > 0 drops processes made on this device, which still have negative ids.
        return query("SELECT task_proc_id, task_proc_name FROM task_process WHERE task_proc_is_del = 0"
                + " AND task_proc_id > 0 ORDER BY task_proc_id");
    }

    // 自訂流程可選的事項
    public static Cursor selectTaskProcessCustom() {
        return query("SELECT task_matter_id, task_matter_name, task_matter_type_id FROM task_matter"
                + " WHERE task_matter_is_del = 0 ORDER BY task_matter_id");
    }

    // 當天有效的問卷
    public static Cursor selectTaskSurvey(String date) {
        // date() normalizes the stored values before they are compared with the YYYY-MM-DD
        // argument. Both ends are inclusive.
        return query("SELECT surv_id, surv_name FROM survey WHERE surv_is_del = 0 AND date(surv_str_date) <= ?"
                + " AND date(surv_end_date) >= ? ORDER BY surv_id", date, date);
    }

    // 當天有效的訂購單
    public static Cursor selectTaskPurchaseOrder(String date) {
        return query("SELECT purchase_order_id, purchase_order_app_name FROM purchase_order WHERE purchase_order_is_del = 0"
                + " AND date(purchase_order_str_date) <= ? AND date(purchase_order_end_date) >= ?"
                + " ORDER BY purchase_order_id", date, date);
    }

    public static Cursor getTaskProcessDetail(String taskProcId) {
        // ORDER BY d.id keeps the items in the order they were stored locally.
        return query("SELECT d.task_matter_id, d.task_matter_type_id, d.task_proc_det_id, d.task_proc_det_status,"
                + " d.task_isdone, d.surv_id, s.surv_name, d.purchase_order_id, p.purchase_order_app_name"
                + " FROM task_process_detail d LEFT JOIN survey s ON s.surv_id = d.surv_id"
                + " LEFT JOIN purchase_order p ON p.purchase_order_id = d.purchase_order_id"
                + " WHERE d.task_proc_id = ? AND d.task_proc_det_is_del = 0 ORDER BY d.id", taskProcId);
    }

    public static Cursor getTaskMatterName(String taskMatterId) {
        return query("SELECT task_matter_name FROM task_matter WHERE task_matter_id = ?", taskMatterId);
    }

    // 本機拍的照片
    public static Cursor selectTaskImageByTaskProcDetId(String procDetId) {
        // Only images with task_img_is_online = 0 are listed.
        return query("SELECT task_img_uri FROM task_img WHERE task_proc_det_id = ? AND task_img_is_online = 0", procDetId);
    }

    public static Cursor getRecordList(int taskId, int procDetId, int isDel) {
        // isDel chooses between deleted recordings (1) and live ones (0).
        return query("SELECT task_record_uri, task_record_status FROM task_record WHERE task_id = ?"
                + " AND task_proc_det_id = ? AND task_record_is_del = ?",
                String.valueOf(taskId), String.valueOf(procDetId), String.valueOf(isDel));
    }

    // 最近一次打卡與其店名
    public static Cursor selectGPSCheckin(String taskId, String procDetId) {
        // The newest checkin comes first by local id, and its store name is null when the store is
        // gone.
        return query("SELECT k.task_chk_id, s.ch_store_name FROM task_checkin k"
                + " LEFT JOIN channel_store s ON s.ch_store_id = k.ch_store_id"
                + " WHERE k.task_id = ? AND k.task_proc_det_id = ? ORDER BY k.id DESC", taskId, procDetId);
    }

    public static Cursor selectSurvCount(String survId) {
        // COUNT always gives exactly one row, so num is 0 rather than the cursor being empty.
        return query("SELECT COUNT(*) AS num FROM survey_question WHERE surv_id = ? AND surv_q_is_del = 0", survId);
    }

    // 已作答的題數
    public static Cursor selectSurvAnsCount(String taskId, String procDetId) {
        // DISTINCT counts each question once, however many surv_ans_loop rows it has. A row with a
        // null surv_ans_is_del fails != 1 and is not counted.
        return query("SELECT COUNT(DISTINCT surv_q_id) AS num FROM survey_answer WHERE task_id = ?"
                + " AND task_proc_det_id = ? AND surv_ans_is_del != 1", taskId, procDetId);
    }

    public static Cursor selectSurvAns(String taskId, String procDetId) {
        // IFNULL turns the nullable fields into '' so callers can read strings. The order follows
        // question, then loop.
        return query("SELECT surv_ans_id, surv_q_id, IFNULL(surv_ans_answer, '') AS surv_ans_answer,"
                + " IFNULL(surv_ans_file_id, '') AS surv_ans_file_id, IFNULL(surv_ans_text, '') AS surv_ans_text,"
                + " surv_ans_loop FROM survey_answer WHERE task_id = ? AND task_proc_det_id = ?"
                + " AND surv_ans_is_del != 1 ORDER BY surv_q_id, surv_ans_loop", taskId, procDetId);
    }

    public static Cursor selectCommodityCount(String purchaseOrderId) {
        return query("SELECT COUNT(*) AS num FROM purchase_order_commodity WHERE purchase_order_id = ?"
                + " AND purchase_order_commodity_is_del = 0", purchaseOrderId);
    }

    public static Cursor selectCommodityAnsCount(String taskId, String procDetId) {
        // Counts every answer row for the task and item, with no delete flag in the filter.
        return query("SELECT COUNT(*) AS num FROM commodity_answer WHERE task_id = ? AND task_proc_det_id = ?",
                taskId, procDetId);
    }

    public static void setCustomerTimestamp(int timestamp) {
        setTimestamp("customer", timestamp);
    }

    public static void setTaskTimestamp(int timestamp) {
        setTimestamp("task", timestamp);
    }

    /**
     * Keeps one row per timestamp_type. update returns how many rows it changed, and only 0 leads
     * to the insert.
     */
    private static void setTimestamp(String type, int timestamp) {
        SQLiteDatabase db = Connector.getDatabase();
        ContentValues values = new ContentValues();
        values.put("timestamp_type", type);
        values.put("timestamp", timestamp);
        if (db.update("sync_timestamp", values, "timestamp_type = ?", new String[]{type}) == 0) {
            db.insert("sync_timestamp", null, values);
        }
    }
}
