/*
 * Feeds an expandable list from a list of date groups, each carrying its task items as children.
 * Counts and lookups read straight from that list, so removeAll and remove change the caller's own
 * list too, and neither refreshes the view. Ids are positions and hasStableIds is false, so ids
 * shift whenever a group is removed.
 */
package com.norvavo.salesking.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norvavo.salesking.R;
import com.norvavo.salesking.pojo.GroupDateItem;
import com.norvavo.salesking.pojo.TodayTaskItem;

import java.util.List;

/**
 * 今日任務: one group a date, one child a store visit of that date. It keeps the caller's list, so
 * groups the caller appends show after notifyDataSetChanged.
 */
public class ExpCustomerListAdapter extends BaseExpandableListAdapter {

    private final List<GroupDateItem> groups;
    private final LayoutInflater inflater;

    public ExpCustomerListAdapter(List<GroupDateItem> groups, Context context) {
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
    }

    public void removeAll() {
        groups.clear();
    }

    public void remove(int groupPosition) {
        groups.remove(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<TodayTaskItem> children = groups.get(groupPosition).getItemList();
        // A group whose item list is null counts as having no children.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // This relies on getChildrenCount having reported a non-null list for this group.
        return groups.get(groupPosition).getItemList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids: after remove(0), the group that was at 1 takes id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.item_exp_customer_group, parent, false);
        ((TextView) view.findViewById(R.id.item_exp_tvDate)).setText(groups.get(groupPosition).getDate());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.item_exp_customer_child, parent, false);
        TodayTaskItem item = (TodayTaskItem) getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(R.id.item_exp_tvTime)).setText(item.getStartTime());
        ((TextView) view.findViewById(R.id.item_exp_tvStore)).setText(item.getChannelName() + " " + item.getStoreName());
        ((TextView) view.findViewById(R.id.item_exp_tvAddress)).setText(item.getStoreAddress());
        ((TextView) view.findViewById(R.id.item_exp_tvStatus)).setText(
                "1".equals(item.getTask_is_success()) ? R.string.utils_task_done : R.string.utils_task_undone);
        TextView boarding = view.findViewById(R.id.item_exp_tvBoarding);
        boarding.setText(item.getBoardingAddress());
        // The boarding line is hidden when its address is null or empty, and shown again when a
        // reused view gets one.
        boarding.setVisibility(TextUtils.isEmpty(item.getBoardingAddress()) ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so taps on a visit reach the list's child-click listener.
        return true;
    }
}
