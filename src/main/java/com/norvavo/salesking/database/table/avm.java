/*
 * LitePal entity for avm rows: name, value-subject id and deletion flag, with no accessors.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class avm extends DataSupport {
    private int avm_id;
    private String avm_name;
    private int avm_val_subj_id;
    private int avm_is_del;
}
