/*
 * Lists push_msg rows in a two-line list of title and date. Tapping a row shows that message's
 * title and content in a dialog. The cursor is opened when the adapter is created and closed in
 * onDestroy.
 */
package com.norvavo.salesking.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.norvavo.salesking.R;
import com.norvavo.salesking.sharedpreferences.Customer;
import com.norvavo.salesking.utils.AppUtils;

import org.litepal.crud.DataSupport;

/**
 * 推播中心: the stored push messages, newest first; a tap shows one. Opening it clears the unread
 * count behind the dashboard badge.
 */
public class PushMsgActivity extends InitActivity {

    /**
     * The id is aliased to _id for CursorAdapter. Deleted messages are left out, and messages with
     * the same created date are ordered by push_msg_id, highest first.
     */
    private static final String SQL_MSGS = "SELECT id AS _id, push_msg_title, push_msg_created_date,"
            + " push_msg_content FROM push_msg WHERE push_msg_is_del = 0"
            + " ORDER BY push_msg_created_date DESC, push_msg_id DESC";

    private SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_push_msg, content_frame, true);
        setPlainScreen("com_push_center_switch", getString(R.string.push_center));
        adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, DataSupport.findBySQL(SQL_MSGS),
                new String[]{"push_msg_title", "push_msg_created_date"}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        ListView lvPushMsg = findViewById(R.id.lvPushMsg);
        // When the cursor has no rows, the list shows tvNoPushMsg instead.
        lvPushMsg.setEmptyView(findViewById(R.id.tvNoPushMsg));
        lvPushMsg.setAdapter(adapter);
        lvPushMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // CursorAdapter returns its cursor moved to the tapped position, so the column
                // reads below come from that row.
                Cursor msg = (Cursor) adapter.getItem(position);
                AppUtils.ConfirmDialog(activity, msg.getString(msg.getColumnIndex("push_msg_title")),
                        msg.getString(msg.getColumnIndex("push_msg_content")), getString(R.string.public_confirm));
            }
        });
        // Sets the stored count to 0 each time the screen is created.
        new Customer(this).setPushmsgCont(Customer.pushmsg_cont, 0);
    }

    @Override
    protected void onDestroy() {
        // Releases and closes the cursor.
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
