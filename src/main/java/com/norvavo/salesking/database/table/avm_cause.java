/*
 * LitePal entity for avm_cause rows. Only getters for id and name are declared, so instances serve
 * for reading loaded rows.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class avm_cause extends DataSupport {
    private int avm_cause_id;
    private String avm_cause_name;

    public int getAvm_cause_id() {
        return avm_cause_id;
    }

    public String getAvm_cause_name() {
        return avm_cause_name;
    }
}
