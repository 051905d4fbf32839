package com.norvavo.salesking.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.norvavo.salesking.R;
import com.norvavo.salesking.adapter.ExpCustomerListAdapter;
import com.norvavo.salesking.pojo.GroupDateItem;
import com.norvavo.salesking.pojo.TodayTaskItem;
import com.norvavo.salesking.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 查詢結果 (402): the tasks GetTaskAPI downloaded (task_is_online = 1), one group a date and one
 * row a store visit, as on the today's-task screen. A row opens that visit's tasks (403).
 */
public class Fragment_CheckTaskList extends BaseFragment {

    private static final String SQL_VISITS = "SELECT task.ch_store_id, task_str_date, task_str_time,"
            + " task_end_date, MIN(task_is_success) AS task_is_success, SUM(task_complete_count) AS task_complete_count,"
            + " ch_name, ch_store_name, ch_store_address FROM task"
            + " LEFT JOIN channel_store ON channel_store.ch_store_id = task.ch_store_id"
            + " LEFT JOIN channel ON channel.ch_id = channel_store.ch_id"
            + " WHERE task_is_online = 1 AND task_is_del = 0"
            + " GROUP BY task.ch_store_id, task_str_date, task_str_time"
            + " ORDER BY task_str_date DESC, task_str_time";

    private final List<GroupDateItem> groups = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_check_task_list, container, false);
        final ExpandableListView lvCheckTask = view.findViewById(R.id.lvCheckTask);
        final ExpCustomerListAdapter adapter = new ExpCustomerListAdapter(groups, activity);
        lvCheckTask.setAdapter(adapter);
        lvCheckTask.setEmptyView(view.findViewById(R.id.tvNoCheckTask));
        lvCheckTask.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                TodayTaskItem item = (TodayTaskItem) adapter.getChild(groupPosition, childPosition);
                Bundle visit = new Bundle();
                visit.putInt("ch_store_id", item.getStoreId());
                visit.putString("task_str_date", item.getStartDate());
                visit.putString("task_str_time", item.getStartTime());
                visit.putString("store", checkString(item.getStoreName()) + "  " + checkString(item.getChannelName()));
                FragmentUtils.loadFragment(fm, visit, 403);
                return true;
            }
        });
        loadVisits();
        adapter.notifyDataSetChanged();
        for (int i = 0; i < groups.size(); i++) {
            lvCheckTask.expandGroup(i);
        }
        return view;
    }

    private void loadVisits() {
        groups.clear();
        Cursor c = DataSupport.findBySQL(SQL_VISITS);
        try {
            GroupDateItem group = null;
            List<TodayTaskItem> children = null;
            while (c.moveToNext()) {
                String date = c.getString(c.getColumnIndex("task_str_date"));
                if (group == null || !TextUtils.equals(group.getDate(), date)) {
                    group = new GroupDateItem(date);
                    children = new ArrayList<>();
                    group.setItemList(children);
                    groups.add(group);
                }
                children.add(new TodayTaskItem(c.getInt(c.getColumnIndex("task_complete_count")),
                        c.getInt(c.getColumnIndex("ch_store_id")), date,
                        c.getString(c.getColumnIndex("task_end_date")),
                        c.getString(c.getColumnIndex("task_str_time")),
                        c.getString(c.getColumnIndex("ch_name")),
                        c.getString(c.getColumnIndex("ch_store_name")),
                        c.getString(c.getColumnIndex("ch_store_address")),
                        c.getString(c.getColumnIndex("task_is_success"))));
            }
        } finally {
            c.close();
        }
    }
}
