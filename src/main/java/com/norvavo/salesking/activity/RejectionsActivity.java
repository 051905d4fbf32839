/*
 * Uses CheckCardListActivity's shared list setup with the reject switch and title, then fills the
 * list through setupView.
 */
package com.norvavo.salesking.activity;

import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import com.norvavo.salesking.R;

/**
 * 退件名片: the stored business cards with status 2 (退件).
 */
public class RejectionsActivity extends InitActivity {

    private SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = CheckCardListActivity.showCardList(this, "com_business_card_reject_switch", R.string.card_rejections);
        setupView();
    }

    public void setupView() {
        // Loads cards whose business_card_status is "2". The old cursor is closed when replaced,
        // so calling this again reloads the list.
        adapter.changeCursor(CheckCardListActivity.cards(this, " AND business_card_status = ?", "2"));
    }

    @Override
    protected void onDestroy() {
        // Closes the last cursor.
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
