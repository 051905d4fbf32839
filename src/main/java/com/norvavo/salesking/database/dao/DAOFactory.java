/*
 * Gives the rest of the app small helper objects for queries on the LitePal SQLite tables, each
 * built fresh by a static get...Model method. Ten of the helper methods only pass fixed
 * table.column names to nextTempId. That method turns the names into one SQL statement and derives
 * a new temporary id from the smallest value found across all of those columns. The remaining
 * three methods read a survey's required type, test for a non-deleted survey answer image and list
 * a store's non-deleted customers. The raw-SQL reads close their cursors through
 * try-with-resources before returning.
 */
package com.norvavo.salesking.database.dao;

import android.database.Cursor;

import com.norvavo.salesking.database.table.customer;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * 各資料表的存取物件
 * A row made on the device gets a negative id until the server gives it one; the getMin... methods
 * hand out the next such id, one below the smallest id in use (or -1).
 */
public class DAOFactory {

    // columns: "table.column" pairs that share one id sequence
    public static int nextTempId(String... columns) {
        // The outer MIN runs over a subquery with one row per column. At least one column is
        // needed, since an empty list leaves "FROM ()", which SQLite rejects as a syntax error.
        StringBuilder sql = new StringBuilder("SELECT MIN(id) FROM (");
        for (int i = 0; i < columns.length; i++) {
            // Each argument must contain a dot: c[0] is the table and c[1] the column. A string
            // without a dot makes c[1] throw ArrayIndexOutOfBoundsException.
            String[] c = columns[i].split("\\.");
            // For two columns the text becomes SELECT MIN(id) FROM (SELECT MIN(a) AS id FROM t1
            // UNION ALL SELECT MIN(b) AS id FROM t2). UNION ALL keeps both inner minimums, and the
            // outer MIN skips a NULL coming from an empty table.
            sql.append(i == 0 ? "" : " UNION ALL ").append("SELECT MIN(").append(c[1]).append(") AS id FROM ").append(c[0]);
        }
        try (Cursor c = DataSupport.findBySQL(sql.append(")").toString())) {
            // An aggregate query without GROUP BY always yields exactly one row, so the result of
            // moveToFirst is not checked.
            c.moveToFirst();
            // Capping at 0 keeps positive server ids out of the result. A smallest value of 7
            // gives min(7,0)-1 = -1, and a smallest value of -3 gives -4.
            return Math.min(c.getInt(0), 0) - 1;
        }
    }

    /**
     * The helper classes hold no fields, so a new instance per call costs nothing and nothing is
     * shared between callers.
     */
    public static MonitorLogModel getMonitorLogModel() {
        return new MonitorLogModel();
    }

    public static TaskImgModel getTaskImgModel() {
        return new TaskImgModel();
    }

    public static ProductOrderImgModel getProductOrderImgModel() {
        return new ProductOrderImgModel();
    }

    public static SurveyAnswerImageCPModel getSurveyAnswerImageCPModel() {
        return new SurveyAnswerImageCPModel();
    }

    public static ProductInfoCollectImgModel getProductInfoCollectImgModel() {
        return new ProductInfoCollectImgModel();
    }

    public static TaskModel getTaskModel() {
        return new TaskModel();
    }

    public static AvmModel getAvmModel() {
        return new AvmModel();
    }

    public static TaskCheckinModel getTaskCheckinModel() {
        return new TaskCheckinModel();
    }

    public static SurveyLogModel getSurveyLogModel() {
        return new SurveyLogModel();
    }

    public static SurveyAnswerImageModel getSurveyAnswerImageModel() {
        return new SurveyAnswerImageModel();
    }

    public static CustomerModel getCustomerModel() {
        return new CustomerModel();
    }

    public static class MonitorLogModel {
        public int getMinMonitorLogId() {
            return nextTempId("monitor_log.monitor_log_id");
        }
    }

    public static class TaskImgModel {
        public int getMinTaskImgId() {
            return nextTempId("task_img.task_img_id");
        }
    }

    public static class ProductOrderImgModel {
        public int getMinProductOrderImgId() {
            return nextTempId("product_order_img.product_order_img_id");
        }
    }

    public static class SurveyAnswerImageCPModel {
        public int getMinSurveyAnswerImageCPId() {
            return nextTempId("survey_answer_image_CP.survey_answer_image_id");
        }
    }

    public static class ProductInfoCollectImgModel {
        public int getMinProductInfoCollectImgId() {
            return nextTempId("product_info_collect_img.product_info_collect_img_id");
        }
    }

    public static class TaskModel {
        public int getMinTaskId() {
            return nextTempId("task.task_id");
        }

        // Details are saved with the process id before the task_process row is.
        public int getMinTaskProcId() {
            // Scanning both tables puts the new id below either minimum. For example, task_process
            // at -2 and task_process_detail at -5 give -6.
            return nextTempId("task_process.task_proc_id", "task_process_detail.task_proc_id");
        }

        public int getMinTaskProcDetId() {
            return nextTempId("task_process_detail.task_proc_det_id");
        }
    }

    public static class AvmModel {
        public int getMinAvmItemId() {
            return nextTempId("avm_item.avm_item_id");
        }
    }

    public static class TaskCheckinModel {
        public int newTempId() {
            return nextTempId("task_checkin.task_chk_id");
        }
    }

    public static class SurveyLogModel {
        /** 1 = every answer complete (with its photo when an option asks for one), 2 = answered; 1 when unknown. */
        public int getSurveyRequiredTypeBySurvId(String survId) {
            // survId is bound as a SQL parameter; if several survey rows match, only the first one
            // is read.
            try (Cursor c = DataSupport.findBySQL("SELECT surv_required_type FROM survey WHERE surv_id = ?", survId)) {
                return c.moveToFirst() ? c.getInt(0) : 1;
            }
        }
    }

    public static class SurveyAnswerImageModel {
        public boolean isSurveyAnswerImageAvailable(int taskId, int survAnsId) {
            // Rows whose survey_answer_image_is_del is not 0 are skipped. Both ints are passed as
            // strings because findBySQL binds string arguments.
            try (Cursor c = DataSupport.findBySQL("SELECT id FROM survey_answer_image WHERE task_id = ? AND surv_ans_id = ?"
                    + " AND survey_answer_image_is_del = 0", String.valueOf(taskId), String.valueOf(survAnsId))) {
                // Only the row count matters, so any number of matches above zero gives true and
                // the cursor is never moved.
                return c.getCount() > 0;
            }
        }
    }

    public static class CustomerModel {
        public List<customer> getCustomerByStoreId(int storeId) {
            // storeId is bound to the placeholder, and customers whose cust_is_del is not 0 are
            // left out of the list.
            return DataSupport.where("ch_store_id = ? AND cust_is_del = 0", String.valueOf(storeId)).find(customer.class);
        }
    }
}
