/*
 * An ArrayAdapter of tag items. removeAll is its clear, which also refreshes the list, and each
 * row shows the item's toString.
 */
package com.norvavo.salesking.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norvavo.salesking.pojo.TaskTagDialogItem;

/**
 * 任務標籤選單的資料; each row shows the tag name.
 */
public class TaskTagDialogAdapter extends ArrayAdapter<TaskTagDialogItem> {

    public TaskTagDialogAdapter(Context context, int resource) {
        super(context, resource);
    }

    public void removeAll() {
        clear();
    }
}
