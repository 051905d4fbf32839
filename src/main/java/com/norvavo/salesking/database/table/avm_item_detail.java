/*
 * LitePal entity for one detail line under an avm_item. It ties an avm_id to a count and a
 * standard capacity time, with created and edited stamps, all written through setters.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class avm_item_detail extends DataSupport {
    private int avm_item_detail_id;
    /**
     * This has the same column name as avm_item's id, so a detail can carry a parent's temporary
     * negative id from AvmModel.
     */
    private int avm_item_id;
    private int avm_id;
    /**
     * The count is kept as text. SQL ordering on it is lexical, so "10" sorts before "9" unless
     * the value is cast.
     */
    private String avm_count;
    private int standard_capacity_time;
    private String avm_item_detail_created_date;
    private int avm_item_detail_created_user;
    private String avm_item_detail_edited_date;
    private int avm_item_detail_edited_user;

    public void setAvm_item_detail_id(int avm_item_detail_id) {
        this.avm_item_detail_id = avm_item_detail_id;
    }

    public void setAvm_item_id(int avm_item_id) {
        this.avm_item_id = avm_item_id;
    }

    public void setAvm_id(int avm_id) {
        this.avm_id = avm_id;
    }

    public void setAvm_count(String avm_count) {
        this.avm_count = avm_count;
    }

    public void setStandard_capacity_time(int standard_capacity_time) {
        this.standard_capacity_time = standard_capacity_time;
    }

    public void setAvm_item_detail_created_date(String avm_item_detail_created_date) {
        this.avm_item_detail_created_date = avm_item_detail_created_date;
    }

    public void setAvm_item_detail_created_user(int avm_item_detail_created_user) {
        this.avm_item_detail_created_user = avm_item_detail_created_user;
    }

    public void setAvm_item_detail_edited_date(String avm_item_detail_edited_date) {
        this.avm_item_detail_edited_date = avm_item_detail_edited_date;
    }

    public void setAvm_item_detail_edited_user(int avm_item_detail_edited_user) {
        this.avm_item_detail_edited_user = avm_item_detail_edited_user;
    }
}
