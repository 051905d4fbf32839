/*
 * Builds a pick list at run time. showDialog empties the row store and fills it with (id, name)
 * pairs for the chosen kind, taken from SQL, from DBActions cursors or from fixed resource
 * strings. It then shows a search box over a list inside an AlertDialog. Each keystroke refilters
 * the rows into the shown list and the adapter together, so a click position indexes the shown
 * list directly. The dialog field is set when show runs, and the click handler uses it to close
 * the dialog.
 */
package com.norvavo.salesking.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvavo.salesking.R;
import com.norvavo.salesking.database.DBActions;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜尋選單: lists the rows of one kind (the type code) from the local database, with a search box.
 * A pick puts the name in the target EditText and the id (a String) in its R.id.tag_id tag, then
 * calls the callback.
 */
public class SearchListDialog {

    /**
     * Context that the list, the search box, the resource strings and the AlertDialog are all
     * built from.
     */
    private final Context mContext;
    /**
     * Receives the picked name as its text and the picked id as its R.id.tag_id tag.
     */
    private final EditText mTarget;
    /**
     * May be null; the click handler then only fills the target and closes the dialog.
     */
    private final DialogCallBack mCallBack;
    /** id, name */
    private final List<String[]> mRows = new ArrayList<>();
    /**
     * The subset of mRows that passes the current filter, kept in the same order as the adapter's
     * items, so adapter position n is mShown.get(n).
     */
    private final List<String[]> mShown = new ArrayList<>();
    /**
     * Null until showDialog reaches show(); a row can only be clicked after that, so the click
     * handler can dismiss it.
     */
    private AlertDialog mDialog;

    /**
     * The boolean argument is never stored or read.
     */
    public SearchListDialog(Context context, EditText target, boolean unused, DialogCallBack callBack) {
        mContext = context;
        mTarget = target;
        mCallBack = callBack;
    }

    /**
     * @param type  4 channel, 5 store of channel param, 7 vendor, 10 country, 11 project,
     *              25 apply-form type, 27 distribution, 28 second distribution of param,
     *              29 business trip, 31 mission of project param, 32 AVM (task title),
     *              33 customer level, 35 support person, 36 channels of user param,
     *              37 stores of "user#channel", 38 contacts of "user#store", 39 province,
     *              40 city of province param, 41 zone of city param, 42 country (store identity),
     *              43 store identity, 44 store level
     */
    public void showDialog(int type, String param) {
        // Rows left from an earlier showDialog call on this instance would otherwise be listed
        // twice.
        mRows.clear();
        // A null param becomes "", so loadRows can split it and bind it without a null check.
        loadRows(type, param == null ? "" : param);

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1);
        final EditText search = new EditText(mContext);
        search.setHint(R.string.utils_search_hint);
        search.setSingleLine(true);
        ListView list = new ListView(mContext);
        list.setAdapter(adapter);
        // The empty keyword copies every row, so the list opens fully filled before anything is
        // typed.
        filter("", adapter);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a keyword of only spaces acts as empty and shows every row.
                filter(s.toString().trim(), adapter);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid in mShown because filter rebuilds mShown and the adapter
                // in the same loop.
                String[] row = mShown.get(position);
                mTarget.setText(row[1]);
                // The id is stored as the String read from the cursor or the fixed row, not as a
                // number; readers must parse it.
                mTarget.setTag(R.id.tag_id, row[0]);
                // The tag is set before the callback runs, so the callback can read the new id
                // from the target.
                mDialog.dismiss();
                if (mCallBack != null) {
                    mCallBack.getId();
                }
            }
        });

        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);
        // Built last, after both listeners exist; the negative button has no listener, so cancel
        // just closes the dialog and leaves the target unchanged.
        mDialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.utils_search_list_title)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Rebuilds mShown and the adapter from mRows in one pass, so their indexes always line up.
     */
    private void filter(String keyword, ArrayAdapter<String> adapter) {
        mShown.clear();
        adapter.clear();
        for (String[] row : mRows) {
            // The match is case-sensitive and by substring: "Store" matches "Main Store" but not
            // "store". When the keyword is empty, rows with a null name are kept too; once the
            // keyword is non-empty, they drop out.
            if (keyword.isEmpty() || (row[1] != null && row[1].contains(keyword))) {
                mShown.add(row);
                adapter.add(row[1]);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void loadRows(int type, String param) {
        // The -1 limit keeps trailing empty parts: "5#" gives {"5", ""} with length 2, while "5"
        // gives {"5"} with length 1, so types 37 and 38 load nothing unless the param has exactly
        // one '#'.
        String[] ids = param.split("#", -1);
        switch (type) {
            case 4:
                query("SELECT ch_id, ch_name FROM channel WHERE ch_is_del = 0 ORDER BY ch_que");
                // The extra "other" row with id 0 goes after the query rows, so it is listed last.
                mRows.add(new String[]{"0", mContext.getString(R.string.utils_other_channel)});
                break;
            case 5:
                query("SELECT ch_store_id, ch_store_name FROM channel_store WHERE ch_store_is_del = 0 AND ch_id = ?", param);
                // The same id-0 "other" row for stores, listed after the stores of the channel
                // given in param.
                mRows.add(new String[]{"0", mContext.getString(R.string.utils_other_store)});
                break;
            case 7:
                query("SELECT vendor_id, vendor_name FROM vendor");
                break;
            case 10:
                // Type 10 needs no database: two fixed rows, with ids "0" and "1".
                mRows.add(new String[]{"0", mContext.getString(R.string.utils_country_taiwan)});
                mRows.add(new String[]{"1", mContext.getString(R.string.utils_country_other)});
                break;
            case 11:
                query("SELECT project_id, project_name FROM project WHERE project_is_del = 0");
                break;
            case 25:
                query("SELECT apply_form_type_id, apply_form_type_name FROM apply_form_type WHERE apply_form_type_is_del = 0");
                break;
            case 27:
                query("SELECT dist_id, dist_name FROM distribution WHERE dist_parent_id = 0 AND dist_is_del = 0");
                break;
            case 28:
                query("SELECT dist_id, dist_name FROM distribution WHERE dist_parent_id = ? AND dist_is_del = 0", param);
                break;
            case 29:
                query("SELECT bsns_trip_id, bsns_trip_name FROM bsns_trip WHERE bsns_trip_is_del = 0");
                break;
            case 31:
                query("SELECT mission_id, mission_name FROM mission WHERE project_id = ? AND mission_is_del = 0", param);
                break;
            case 32:
                query("SELECT avm_id, avm_name FROM avm WHERE avm_is_del = 0");
                break;
            case 33:
                query("SELECT custlvl_id, custlvl_name FROM customer_level WHERE custlvl_is_del = 0");
                break;
            case 35:
                query("SELECT user_id, user_name FROM user");
                break;
            case 36:
                // The cursor from DBActions is read with the same column layout, id first and name
                // second.
                read(DBActions.selectChannelG(false, param));
                break;
            case 37:
                // Both ids come from the "#" param; any other shape leaves the list empty, and no
                // SQL runs.
                if (ids.length == 2) {
                    read(DBActions.selectStoreG(false, ids[0], ids[1]));
                }
                break;
            case 38:
                if (ids.length == 2) {
                    read(DBActions.selectCusG(ids[0], ids[1]));
                }
                break;
            case 39:
                query("SELECT province_id, province_name FROM province WHERE province_is_del = 0");
                break;
            case 40:
                query("SELECT city_id, city_name FROM city WHERE province_id = ? AND city_is_del = 0", param);
                break;
            case 41:
                query("SELECT city_zone_id, city_zone_name FROM city_zone WHERE city_id = ? AND city_zone_is_del = 0", param);
                break;
            case 42:
                query("SELECT country_id, country_name FROM country WHERE country_is_del = 0");
                break;
            case 43:
                query("SELECT store_identity_id, store_identity_name FROM store_identity WHERE store_identity_is_del = 0");
                break;
            case 44:
                query("SELECT chslvl_id, chslvl_name FROM channel_store_level WHERE chslvl_is_del = 0");
                break;
            // An unknown type leaves mRows empty, so the dialog opens with an empty list.
            default:
                break;
        }
    }

    /**
     * The first string is the SQL and any further strings are its '?' bind values, passed as-is to
     * LitePal's findBySQL.
     */
    private void query(String... sql) {
        read(DataSupport.findBySQL(sql));
    }

    /** Reads id (column 0) and name (column 1) of every row, wherever the cursor stands. */
    private void read(Cursor c) {
        // A null cursor adds no rows.
        if (c == null) {
            return;
        }
        try {
            // DBActions cursors may already sit on a row, so the position is reset to before the
            // first row; without it, the loop would skip the rows up to the current one.
            c.moveToPosition(-1);
            while (c.moveToNext()) {
                mRows.add(new String[]{c.getString(0), c.getString(1)});
            }
        } finally {
            // Closed even if reading a column throws, so no cursor is left open after a failed
            // load.
            c.close();
        }
    }
}
