/*
 * Shows task items in rows inflated from the caller's layout. Callers fill the list with add and
 * empty it with removeAll, then must call notifyDataSetChanged themselves, because neither method
 * does. Each row's id is the task id.
 */
package com.norvavo.salesking.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvavo.salesking.R;
import com.norvavo.salesking.pojo.TodayTaskItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 店家的任務列表: title, customer, creator and state a row. A pending task with a priority
 * matter is marked.
 */
public class CustomerListAdapter extends BaseAdapter {

    private final Activity activity;
    private final int layout;
    private final List<TodayTaskItem> items = new ArrayList<>();

    public CustomerListAdapter(Activity activity, int layout) {
        this.activity = activity;
        this.layout = layout;
    }

    public void add(TodayTaskItem item) {
        items.add(item);
    }

    public void removeAll() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getTaskId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(layout, parent, false);
        TodayTaskItem item = items.get(position);
        // Only the exact string "1" counts as done; null or any other value reads as undone.
        boolean done = "1".equals(item.getTask_is_success());
        ((TextView) row.findViewById(R.id.item_cust_tvTitle)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.item_cust_tvCustName)).setText(item.getCustName());
        ((TextView) row.findViewById(R.id.item_cust_tvCreatedUser)).setText(item.getCreatedUserName());
        ((TextView) row.findViewById(R.id.item_cust_tvStatus)).setText(done ? R.string.utils_task_done : R.string.utils_task_undone);
        // The mark is visible only for a pending priority task: isPriority 1 with task_is_success
        // "1" still hides it. Visibility is set both ways so a reused row does not keep an earlier
        // row's mark.
        row.findViewById(R.id.item_cust_tvPriority).setVisibility(
                item.getIsPriority() == 1 && !done ? View.VISIBLE : View.GONE);
        return row;
    }
}
