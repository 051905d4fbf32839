/*
 * Lists the downloaded tasks of a single store visit. The visit Bundle from the results screen
 * gives the date, time and store, which are passed to DBActions.getCustomerList. Each cursor row
 * becomes a TodayTaskItem in a CustomerListAdapter. A click passes that item's int task id on to
 * the read-only task screen.
 */
package com.norvavo.salesking.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavo.salesking.R;
import com.norvavo.salesking.adapter.CustomerListAdapter;
import com.norvavo.salesking.database.DBActions;
import com.norvavo.salesking.pojo.TodayTaskItem;
import com.norvavo.salesking.utils.FragmentUtils;

/**
 * 查詢結果的店家任務 (403): the downloaded tasks of one store visit from 402. A row opens the
 * read-only task (404) with its int task_id.
 */
public class Fragment_CheckCustomerList extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_check_customer_list, container, false);
        // Arguments are required; without them the getString call below throws.
        Bundle visit = getArguments();
        ((TextView) view.findViewById(R.id.tvCheckStore)).setText(visit.getString("store"));
        final CustomerListAdapter adapter = new CustomerListAdapter(activity, R.layout.item_customer);
        // The visit's start date, start time, end date and store id select its tasks; the last
        // argument is passed as the string "1".
        Cursor c = DBActions.getCustomerList(visit.getString("task_str_date"), visit.getString("task_str_time"),
                visit.getString("task_end_date"), visit.getInt("ch_store_id"), "1");
        // Reads a row before the first move, so the cursor must come back already on its first
        // row; the loop then stops when moveToNext fails, and an empty cursor skips it.
        for (boolean more = c.getCount() > 0; more; more = c.moveToNext()) {
            adapter.add(new TodayTaskItem(c.getInt(c.getColumnIndex("task_complete_count")),
                    c.getInt(c.getColumnIndex("task_id")), c.getString(c.getColumnIndex("task_title")),
                    c.getString(c.getColumnIndex("vendor_name")), c.getString(c.getColumnIndex("task_is_success")),
                    c.getInt(c.getColumnIndex("task_proc_is_priority")), false,
                    c.getString(c.getColumnIndex("task_created_user_name"))));
        }
        // Closed once every row is copied into the adapter; nothing reads the cursor after this.
        c.close();
        ListView lvCheckCustomer = view.findViewById(R.id.lvCheckCustomer);
        lvCheckCustomer.setAdapter(adapter);
        lvCheckCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Bundle task = new Bundle();
                // Sent as an int under "task_id".
                task.putInt("task_id", ((TodayTaskItem) adapter.getItem(position)).getTaskId());
                FragmentUtils.loadFragment(fm, task, FragmentUtils.CHECKTASKCUSTOMER_CONTENT);
            }
        });
        return view;
    }
}
