package com.norvavo.salesking.pojo;

/**
 * 下拉選單的一筆資料: id and the text shown.
 */
public class DataSpinnerItem {

    public String Id;
    public String Name;

    public DataSpinnerItem(String id, String name) {
        Id = id;
        Name = name;
    }
}
