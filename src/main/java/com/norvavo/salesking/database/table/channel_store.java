/*
 * LitePal entity for a store under a channel, with read-only getters for its id, name, address,
 * phone and coordinates.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class channel_store extends DataSupport {
    /**
     * CustomerModel.getCustomerByStoreId matches customer rows against this value.
     */
    private int ch_store_id;
    private int ch_id;
    private String ch_store_name;
    private String ch_store_address;
    private String ch_store_phone;
    /**
     * Coordinates are doubles. No getter exposes ch_id or the deletion flag.
     */
    private double ch_store_lat;
    private double ch_store_lng;
    private int ch_store_is_del;

    public int getCh_store_id() {
        return ch_store_id;
    }

    public String getCh_store_name() {
        return ch_store_name;
    }

    public String getCh_store_address() {
        return ch_store_address;
    }

    public String getCh_store_phone() {
        return ch_store_phone;
    }

    public double getCh_store_lat() {
        return ch_store_lat;
    }

    public double getCh_store_lng() {
        return ch_store_lng;
    }
}
