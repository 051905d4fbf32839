/*
 * Pairs a tag name with its numeric id; toString returns the name, so a list adapter can show the
 * item directly.
 */
package com.norvavo.salesking.pojo;

/**
 * 任務標籤選單的一筆資料
 */
public class TaskTagDialogItem {

    private String task_tag_name;
    private int task_tag_id;

    public TaskTagDialogItem(String name, int id) {
        task_tag_name = name;
        task_tag_id = id;
    }

    public String getTask_tag_nameItem() {
        return task_tag_name;
    }

    public int getTask_tag_idItem() {
        return task_tag_id;
    }

    /** The adapter shows this text in its row. */
    @Override
    public String toString() {
        return task_tag_name;
    }
}
