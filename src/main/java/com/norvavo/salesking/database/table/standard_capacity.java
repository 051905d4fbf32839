/*
 * Maps a capacity row keyed by avm_id; callers can only read its time value, as an int.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class standard_capacity extends DataSupport {
    private int avm_id;
    private int standard_capacity_time;
    private int standard_capacity_is_del;

    public int getStandard_capacity_time() {
        return standard_capacity_time;
    }
}
