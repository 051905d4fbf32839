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
import com.norvavo.salesking.pojo.TodayTaskItem;
import com.norvavo.salesking.utils.FragmentUtils;
import com.norvavo.salesking.utils.StringUtils;

import org.litepal.crud.DataSupport;

/**
 * 查詢結果的店家任務 (403): the downloaded tasks of one store visit from 402. A row opens the
 * read-only task (404) with its int task_id.
 */
public class Fragment_CheckCustomerList extends BaseFragment {

    private static final String SQL_TASKS = "SELECT task_id, task_title, task_is_success, task_complete_count,"
            + " cust_name, user_name FROM task"
            + " LEFT JOIN customer ON customer.cust_id = task.cust_id"
            + " LEFT JOIN user ON user.user_id = task.task_created_user"
            + " WHERE task_is_online = 1 AND task_is_del = 0 AND task.ch_store_id = ?"
            + " AND IFNULL(task_str_date, '') = ? AND IFNULL(task_str_time, '') = ? ORDER BY task_id";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_check_customer_list, container, false);
        Bundle visit = getArguments();
        ((TextView) view.findViewById(R.id.tvCheckStore)).setText(visit.getString("store"));
        final CustomerListAdapter adapter = new CustomerListAdapter(activity, R.layout.item_customer);
        Cursor c = DataSupport.findBySQL(SQL_TASKS, String.valueOf(visit.getInt("ch_store_id")),
                StringUtils.emptyIfNull(visit.getString("task_str_date")),
                StringUtils.emptyIfNull(visit.getString("task_str_time")));
        try {
            while (c.moveToNext()) {
                adapter.add(new TodayTaskItem(c.getInt(c.getColumnIndex("task_complete_count")),
                        c.getInt(c.getColumnIndex("task_id")),
                        c.getString(c.getColumnIndex("task_title")),
                        c.getString(c.getColumnIndex("cust_name")),
                        c.getString(c.getColumnIndex("task_is_success")), 0, false,
                        c.getString(c.getColumnIndex("user_name"))));
            }
        } finally {
            c.close();
        }
        ListView lvCheckCustomer = view.findViewById(R.id.lvCheckCustomer);
        lvCheckCustomer.setAdapter(adapter);
        lvCheckCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Bundle task = new Bundle();
                task.putInt("task_id", ((TodayTaskItem) adapter.getItem(position)).getTaskId());
                FragmentUtils.loadFragment(fm, task, 404);
            }
        });
        return view;
    }
}
