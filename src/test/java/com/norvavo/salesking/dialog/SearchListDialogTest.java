/*
 * Opens SearchListDialog with different type codes and parameters and inspects the AlertDialog it
 * shows through Robolectric's shadow. The tests check the list's entries, what a pick writes into
 * the target EditText (its text and its R.id.tag_id tag), that the callback runs, and that typing
 * in the search box filters the list. setUp seeds channels, channel stores and distributions with
 * raw SQL, including deleted rows.
 */
package com.norvavo.salesking.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvavo.salesking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.tablemanager.Connector;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchListDialogTest {

    private Activity activity;
    private EditText target;
    private int picks;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // LitePal is initialised with the activity before Connector.getDatabase opens the database
        // the inserts go into.
        LitePal.initialize(activity);
        SQLiteDatabase db = Connector.getDatabase();
        String channel = "INSERT INTO channel (ch_id, ch_name, ch_que, ch_is_del) VALUES (?, ?, ?, ?)";
        // Beta is inserted before Alpha, so the expected Alpha-then-Beta order cannot come from
        // insertion order; channel 3 is deleted.
        db.execSQL(channel, new Object[]{2, "Beta", 2, 0});
        db.execSQL(channel, new Object[]{1, "Alpha", 1, 0});
        db.execSQL(channel, new Object[]{3, "Gone", 0, 1});
        String store = "INSERT INTO channel_store (ch_store_id, ch_id, ch_store_name, ch_store_is_del) VALUES (?, ?, ?, ?)";
        // Stores 10 and 12 belong to channel 1, with 12 deleted; store 11 belongs to channel 2.
        db.execSQL(store, new Object[]{10, 1, "Alpha North", 0});
        db.execSQL(store, new Object[]{11, 2, "Beta East", 0});
        db.execSQL(store, new Object[]{12, 1, "Alpha Closed", 1});
        String dist = "INSERT INTO distribution (dist_id, dist_name, dist_parent_id, dist_is_del) VALUES (?, ?, ?, ?)";
        // Two regions with parent 0, each with one child region.
        db.execSQL(dist, new Object[]{1, "North", 0, 0});
        db.execSQL(dist, new Object[]{2, "South", 0, 0});
        db.execSQL(dist, new Object[]{5, "Taipei", 1, 0});
        db.execSQL(dist, new Object[]{6, "Tainan", 2, 0});
        target = new EditText(activity);
        // picks counts callback calls, so it is reset to 0 before each test.
        picks = 0;
    }

    private ListView open(int type, String param) {
        // Each call builds a new dialog; getLatestAlertDialog then returns the newest one, so
        // earlier dialogs are never inspected again.
        new SearchListDialog(activity, target, false, new DialogCallBack() {
            @Override
            public void getId() {
                picks++;
            }
        }).showDialog(type, param);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is taken to be a LinearLayout with the search box at child 0 and the
        // list at child 1.
        return (ListView) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(1);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter items are cast to String, so this helper only fits lists whose items are
            // names.
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    @Test
    public void channelsInTheirOrderThenTheOtherChannel_andAPickFillsTextTagAndCallback() {
        // Type 4 lists the non-deleted channels, then a final "other channel" entry from the
        // string resources.
        ListView list = open(4, "");
        List<String> expected = new ArrayList<>();
        expected.add("Alpha");
        expected.add("Beta");
        expected.add(activity.getString(R.string.utils_other_channel));
        assertEquals(expected, names(list));

        // Position 1 is Beta: its name becomes the text, its id "2" the tag, the callback runs
        // once, and the dialog closes.
        list.performItemClick(null, 1, 1);
        assertEquals("Beta", target.getText().toString());
        assertEquals("2", target.getTag(R.id.tag_id));
        assertEquals(1, picks);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        list = open(4, "");
        // Position 2 is the "other channel" entry, which tags the field "0".
        list.performItemClick(null, 2, 2);
        assertEquals("0", target.getTag(R.id.tag_id));
    }

    @Test
    public void dependentListsFollowTheirParentAndTheSearchBoxFilters() {
        // Type 5 takes a channel id as its parameter; channel 1's list starts with Alpha North.
        ListView stores = open(5, "1");
        assertEquals("Alpha North", names(stores).get(0));
        assertEquals(2, stores.getAdapter().getCount());

        // the user's channel and store lists come from DBActions' cursors, which stand on row 0
        assertEquals(2, open(36, "15").getAdapter().getCount());
        // With "15#2" the list starts with Beta East, the only store seeded under channel 2.
        assertEquals("Beta East", names(open(37, "15#2")).get(0));

        // Type 27 lists the two regions with parent 0; type 28 with "2" lists region 2's one
        // child, Tainan.
        assertEquals(2, open(27, "").getAdapter().getCount());
        assertEquals(1, open(28, "2").getAdapter().getCount());
        assertEquals("Tainan", names(open(28, "2")).get(0));

        ListView channels = open(4, "");
        EditText search = (EditText) ((LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
        // Typing "Bet" narrows the list to one entry, and click positions then index the filtered
        // list, so position 0 picks Beta and tags "2".
        search.setText("Bet");
        assertEquals(1, channels.getAdapter().getCount());
        channels.performItemClick(null, 0, 0);
        assertEquals("2", target.getTag(R.id.tag_id));
    }

    @Test
    public void countryListIsTaiwanOrOther() {
        // Type 10 with "0": position 1 writes the "other country" text and tags "1".
        ListView list = open(10, "0");
        list.performItemClick(null, 1, 1);
        assertEquals("1", target.getTag(R.id.tag_id));
        assertEquals(activity.getString(R.string.utils_country_other), target.getText().toString());
    }
}
