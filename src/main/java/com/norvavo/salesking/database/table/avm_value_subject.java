/*
 * LitePal entity for avm value subjects: id, name and deletion flag, with no accessors.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class avm_value_subject extends DataSupport {
    private int avm_val_subj_id;
    private String avm_val_subj_name;
    private int avm_val_subj_is_del;
}
