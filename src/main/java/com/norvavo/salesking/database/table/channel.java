/*
 * LitePal channel entity. Getters expose id and name, while ch_que and ch_is_del have none.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class channel extends DataSupport {
    private int ch_id;
    private String ch_name;
    private int ch_que;
    private int ch_is_del;

    public int getCh_id() {
        return ch_id;
    }

    public String getCh_name() {
        return ch_name;
    }
}
