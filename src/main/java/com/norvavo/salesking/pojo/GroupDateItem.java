/*
 * Holds one date and the list of tasks grouped under it; the list stays null until setItemList is
 * called.
 */
package com.norvavo.salesking.pojo;

import java.util.List;

/**
 * 今日任務列表的日期群組: one date with its tasks.
 */
public class GroupDateItem {

    private String date;
    private List<TodayTaskItem> itemList;

    public GroupDateItem(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public List<TodayTaskItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<TodayTaskItem> itemList) {
        this.itemList = itemList;
    }
}
