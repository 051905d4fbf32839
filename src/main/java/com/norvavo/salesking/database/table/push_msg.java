/*
 * Maps push-message rows for LitePal; because column names come from field names, renaming any
 * field breaks the SQL that reads this table.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

// 推播訊息 (push/getPushZIP, getPushByTimestamp); read through SQL by PushMsgActivity.
public class push_msg extends DataSupport {
    private int push_msg_id;
    private int user_id;
    private int push_msg_type;
    private String push_msg_title;
    private String push_msg_content;
    private String push_msg_created_date;
    private int push_msg_is_read;
    private int push_msg_is_del;
}
