package com.norvavo.salesking.utils;

import com.norvavo.salesking.database.dao.DAOFactory;

/**
 * Temporary ids for rows made on the device: one below the smallest id in use and never above -1,
 * from DAOFactory.nextTempId as the DAOFactory "getMin...Id" methods hand out for their tables.
 */
public class TempIdUtils {

    public static int next(String table, String idColumn) {
        return DAOFactory.nextTempId(table + "." + idColumn);
    }
}
