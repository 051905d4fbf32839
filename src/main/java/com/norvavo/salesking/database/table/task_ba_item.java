/*
 * Maps a table whose only declared column is task_ba_item_id.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class task_ba_item extends DataSupport {
    private int task_ba_item_id;
}
