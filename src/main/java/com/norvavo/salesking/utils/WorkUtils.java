package com.norvavo.salesking.utils;

import com.norvavo.salesking.database.dao.DAOFactory;
import com.norvavo.salesking.database.table.work;

/**
 * 工作紀錄: the callers log an action here when the company's com_work_switch is 1; the sync
 * uploads the rows.
 */
public class WorkUtils {

    /**
     * @param workId   0 gives the next temporary (negative) id, as for every row made on the device
     * @param workCode work type code, e.g. "2001" the task button
     * @param kind     1 document work, 0 other work, 2 photo taking
     * @param refKey   name of the id the work refers to ("task_id", "apply_form_id") or ""
     * @param refId    that id, 0 when none
     * @param remark   free text
     */
    public static synchronized void InsertWork(int workId, String workCode, int kind, int userId,
                                               String refKey, int refId, String remark) {
        if (workId == 0) {
            workId = DAOFactory.nextTempId("work.work_id");
        }
        work row = new work();
        row.setWork_id(workId);
        row.setWork_type_code(workCode);
        row.setWork_kind(kind);
        row.setUser_id(userId);
        row.setWork_ref_key(refKey);
        row.setWork_ref_id(refId);
        row.setWork_remark(remark);
        row.setWork_created_date(DateUtils.getDateTime());
        row.setUpload(0);
        row.save();
    }
}
