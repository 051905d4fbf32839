/*
 * LitePal entity for an avm_item row. Callers fill it through setters (id plus created and edited
 * user and date) before saving it via DataSupport.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class avm_item extends DataSupport {
    /**
     * AvmModel.getMinAvmItemId scans this column, so saving a row with its result keeps the next
     * call lower, e.g. -1 then -2.
     */
    private int avm_item_id;
    private String avm_item_created_date;
    private int avm_item_created_user;
    private String avm_item_edited_date;
    private int avm_item_edited_user;

    public void setAvm_item_id(int avm_item_id) {
        this.avm_item_id = avm_item_id;
    }

    public void setAvm_item_created_date(String avm_item_created_date) {
        this.avm_item_created_date = avm_item_created_date;
    }

    public void setAvm_item_created_user(int avm_item_created_user) {
        this.avm_item_created_user = avm_item_created_user;
    }

    public void setAvm_item_edited_date(String avm_item_edited_date) {
        this.avm_item_edited_date = avm_item_edited_date;
    }

    public void setAvm_item_edited_user(int avm_item_edited_user) {
        this.avm_item_edited_user = avm_item_edited_user;
    }
}
