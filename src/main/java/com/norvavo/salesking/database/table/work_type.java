/*
 * LitePal model that holds only a work type id and has no accessors.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class work_type extends DataSupport {
    private int work_type_id;
}
