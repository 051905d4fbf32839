/*
 * Rows of punch items from the caller's layout. add does not refresh the view, so callers must
 * notify after adding; removeAll refreshes at once.
 */
package com.norvavo.salesking.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvavo.salesking.R;
import com.norvavo.salesking.pojo.PunchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 打卡店家列表: store name, channel and address a row.
 */
public class PunchListAdapter extends BaseAdapter {

    private final Activity activity;
    private final int layout;
    private final List<PunchItem> items = new ArrayList<>();

    public PunchListAdapter(Activity activity, int layout) {
        this.activity = activity;
        this.layout = layout;
    }

    public void add(PunchItem item) {
        items.add(item);
    }

    public void removeAll() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Typed counterpart of getItem, for callers that need the punch item itself.
     */
    public PunchItem get(int position) {
        return items.get(position);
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
        // Row ids come from the punch id, so list click callbacks receive it as their id argument.
        return items.get(position).getPunchId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All three text fields are set every time, so a reused row shows only the current item.
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(layout, parent, false);
        PunchItem item = items.get(position);
        ((TextView) row.findViewById(R.id.item_punch_tvName)).setText(item.getPunchName());
        ((TextView) row.findViewById(R.id.item_punch_tvChannel)).setText(item.getChannel());
        ((TextView) row.findViewById(R.id.item_punch_tvAddress)).setText(item.getPunchAddress());
        return row;
    }
}
