package com.norvavo.salesking.utils;

import android.database.Cursor;

import org.litepal.crud.DataSupport;

/**
 * Temporary ids for rows made on the device: one below the smallest id in use and never above -1,
 * as the DAOFactory "getMin...Id" methods hand out for their tables.
 */
public class TempIdUtils {

    public static int next(String table, String idColumn) {
        Cursor c = DataSupport.findBySQL("SELECT MIN(" + idColumn + ") AS m FROM " + table);
        int min = 0;
        try {
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                min = c.getInt(0);
            }
        } finally {
            if (c != null) c.close();
        }
        return Math.min(min, 0) - 1;
    }
}
