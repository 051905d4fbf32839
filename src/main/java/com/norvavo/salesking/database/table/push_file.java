/*
 * Maps a table whose only declared column is push_file_id, with no accessors.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class push_file extends DataSupport {
    private int push_file_id;
}
