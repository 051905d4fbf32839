/*
 * Lists stored, undeleted business cards through a cursor adapter, with the status spinner
 * swapping the cursor for a filtered query. showCardList lays out the list and starts the server
 * fetch when online. cards builds the SQL with the three status labels bound first and the
 * filter's values after them.
 */
package com.norvavo.salesking.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import com.norvavo.salesking.R;
import com.norvavo.salesking.api.GetBusinessCardListAPI;
import com.norvavo.salesking.sharedpreferences.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 名片列表: the business cards GetBusinessCardListAPI stores, filtered by the status picked in the
 * bar spinner (all, or status 0 審核中, 1 通過, 2 退件).
 */
public class CheckCardListActivity extends InitActivity {

    private SimpleCursorAdapter adapter;
    private Spinner spCardStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter starts without a cursor; setupBarSpinner gives it the unfiltered one.
        adapter = showCardList(this, "com_business_card_list_switch", R.string.card_list);
        spCardStatus = findViewById(R.id.spCardStatus);
        // showCardList does not touch the spinner, so only this screen shows it.
        spCardStatus.setVisibility(View.VISIBLE);
        setupBarSpinner();
    }

    public void setupBarSpinner() {
        spCardStatus.setAdapter(ArrayAdapter.createFromResource(this, R.array.card_status_filter, android.R.layout.simple_list_item_1));
        spCardStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 shows all cards, and position n filters on status n-1; for example,
                // position 2 queries status "1".
                adapter.changeCursor(position == 0 ? cards(activity, "")
                        : cards(activity, " AND business_card_status = ?", String.valueOf(position - 1)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        adapter.changeCursor(cards(this, ""));
    }

    /**
     * Lays out the card list screen and asks the server for the cards when online.
     */
    static SimpleCursorAdapter showCardList(InitActivity screen, String dashKey, int title) {
        screen.getLayoutInflater().inflate(R.layout.activity_card_list, screen.content_frame, true);
        screen.setPlainScreen(dashKey, screen.getString(title));
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(screen, android.R.layout.simple_list_item_2, null,
                new String[]{"business_card_name", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        ListView lvCards = screen.findViewById(R.id.lvCards);
        lvCards.setEmptyView(screen.findViewById(R.id.tvNoCard));
        lvCards.setAdapter(adapter);
        // Offline, the list shows only the cards already stored.
        if (screen.checkNetworkStatus(screen)) {
            UserInfo userInfo = new UserInfo(screen);
            new GetBusinessCardListAPI(screen, userInfo.getUserInfo("com_ename"), userInfo.getUserInfo("user_id")).execute();
        }
        return adapter;
    }

    /**
     * The stored cards matching filter (SQL after WHERE, its values in args), each with its status
     * text.
     */
    static Cursor cards(Context context, String filter, String... args) {
        List<String> query = new ArrayList<>();
        // _id is the column a CursorAdapter needs. The three ? in the CASE come before any filter
        // placeholders, so the bind order below must stay the same, and any status other than 0 or
        // 1 shows the third label. A null is_del counts as not deleted.
        query.add("SELECT id AS _id, business_card_name, IFNULL(business_card_company, '') || '  ' ||"
                + " CASE business_card_status WHEN 0 THEN ? WHEN 1 THEN ? ELSE ? END AS detail"
                + " FROM business_card WHERE IFNULL(business_card_is_del, 0) = 0" + filter + " ORDER BY business_card_id DESC");
        // Items 1 to 3 of the filter array are the status labels, with item 0 (all) skipped; the
        // array needs at least four entries.
        query.addAll(Arrays.asList(context.getResources().getStringArray(R.array.card_status_filter)).subList(1, 4));
        query.addAll(Arrays.asList(args));
        return DataSupport.findBySQL(query.toArray(new String[0]));
    }

    @Override
    protected void onDestroy() {
        // changeCursor closes the old cursor.
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
