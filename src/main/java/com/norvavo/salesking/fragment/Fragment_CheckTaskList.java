/*
 * Shows the downloaded tasks grouped by start date. loadVisits first maps every store id to its
 * channel name, store name and address. It then walks the online task rows in cursor order,
 * opening a new date group whenever the date changes and adding one child per row. The adapter,
 * which shares the same groups list, is notified and every group is expanded. Clicking a child
 * passes that visit's store, dates and label on to the visit task list.
 */
package com.norvavo.salesking.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.norvavo.salesking.R;
import com.norvavo.salesking.adapter.ExpCustomerListAdapter;
import com.norvavo.salesking.database.DBActions;
import com.norvavo.salesking.pojo.GroupDateItem;
import com.norvavo.salesking.pojo.TodayTaskItem;
import com.norvavo.salesking.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查詢結果 (402): the tasks GetTaskAPI downloaded (task_is_online = 1), one group a date and one
 * row a store visit, as on the today's-task screen. A row opens that visit's tasks (403).
 */
public class Fragment_CheckTaskList extends BaseFragment {

    /**
     * Shared with the adapter by reference; loadVisits appends to it, and the adapter sees the
     * change after notifyDataSetChanged.
     */
    private final List<GroupDateItem> groups = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_check_task_list, container, false);
        final ExpandableListView lvCheckTask = view.findViewById(R.id.lvCheckTask);
        final ExpCustomerListAdapter adapter = new ExpCustomerListAdapter(groups, activity);
        lvCheckTask.setAdapter(adapter);
        // Shown instead of the list when loadVisits finds no rows.
        lvCheckTask.setEmptyView(view.findViewById(R.id.tvNoCheckTask));
        lvCheckTask.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                TodayTaskItem item = (TodayTaskItem) adapter.getChild(groupPosition, childPosition);
                Bundle visit = new Bundle();
                visit.putInt("ch_store_id", item.getStoreId());
                visit.putString("task_str_date", item.getStartDate());
                visit.putString("task_str_time", item.getStartTime());
                visit.putString("task_end_date", item.getEndDate());
                // A missing store or channel name shows as the placeholder, for example "無資料
                // North".
                visit.putString("store", checkString(item.getStoreName()) + "  " + checkString(item.getChannelName()));
                FragmentUtils.loadFragment(fm, visit, FragmentUtils.CHECKTASKCUSTOMER_LIST);
                return true;
            }
        });
        // The groups are filled before the notify and before the expand loop, so the loop sees
        // every group.
        loadVisits();
        adapter.notifyDataSetChanged();
        for (int i = 0; i < groups.size(); i++) {
            lvCheckTask.expandGroup(i);
        }
        return view;
    }

    private void loadVisits() {
        // Keyed by ch_store_id; the value is {channel name, store name, address}, in that order.
        SparseArray<String[]> stores = new SparseArray<>();
        Cursor s = DBActions.getChannelData();
        // Like the loop below, this reads before moving, so the cursor must already be on its
        // first row.
        for (boolean more = s.getCount() > 0; more; more = s.moveToNext()) {
            stores.put(s.getInt(s.getColumnIndex("ch_store_id")), new String[]{s.getString(s.getColumnIndex("ch_name")),
                    s.getString(s.getColumnIndex("ch_store_name")), s.getString(s.getColumnIndex("ch_store_address"))});
        }
        s.close();

        // The date range spans every possible date, so only the final argument narrows the rows.
        Cursor c = DBActions.getGroupTaskList("0000-01-01", "9999-12-31", 1);
        GroupDateItem group = null;
        List<TodayTaskItem> children = null;
        for (boolean more = c.getCount() > 0; more; more = c.moveToNext()) {
            String date = c.getString(c.getColumnIndex("task_str_date"));
            // A new group starts only when the date differs from the previous row's. Rows must
            // arrive sorted by date: A, A, B gives 2 groups, but A, B, A gives 3.
            if (group == null || !TextUtils.equals(group.getDate(), date)) {
                group = new GroupDateItem(date);
                children = new ArrayList<>();
                group.setItemList(children);
                groups.add(group);
            }
            int storeId = c.getInt(c.getColumnIndex("ch_store_id"));
            // A store that is missing from the map yields three nulls, so its row shows no
            // channel, store or address.
            String[] store = stores.get(storeId, new String[3]);
            children.add(new TodayTaskItem(c.getInt(c.getColumnIndex("task_complete_count")), storeId, date,
                    c.getString(c.getColumnIndex("task_end_date")), c.getString(c.getColumnIndex("task_str_time")),
                    store[0], store[1], store[2], c.getString(c.getColumnIndex("task_is_success"))));
        }
        c.close();
    }
}
