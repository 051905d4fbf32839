/*
 * Tests CheckTaskActivity's query of finished tasks against the replacement server. The activity
 * hosts fragments one after another in checkFrameLayout: the visit list, a visit's tasks, a task's
 * content with its matters, and a photo preview. shown waits for each of these to appear. Tests
 * cover filtering by tag and by project, a failed query leaving stored tasks alone, the binding of
 * CheckContentAdapter's recycled rows together with cursor use, and a query with no filter.
 */
package com.norvavo.salesking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.androidbuts.multispinnerfilter.KeyPairBoolData;
import com.norvavo.salesking.R;
import com.norvavo.salesking.adapter.CheckContentAdapter;
import com.norvavo.salesking.api.GetTaskAPI;
import com.norvavo.salesking.fragment.Fragment_AlbumsPreview;
import com.norvavo.salesking.fragment.Fragment_CheckCustomerContent;
import com.norvavo.salesking.fragment.Fragment_CheckCustomerList;
import com.norvavo.salesking.fragment.Fragment_CheckTaskList;
import com.norvavo.salesking.pojo.TaskContentItem;
import com.norvavo.salesking.pojo.TodayTaskItem;
import com.norvavo.salesking.utils.AppUtils;

import org.junit.Test;
import org.litepal.tablemanager.Connector;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CheckTaskTest extends ScreenTest {

    private CheckTaskActivity open() {
        return Robolectric.buildActivity(CheckTaskActivity.class).setup().get();
    }

    /**
     * Polls until the fragment in checkFrameLayout has the wanted type, then returns it cast.
     * Waiting on the type rather than on presence lets a test wait past the fragment shown before.
     */
    private static <T extends Fragment> T shown(final CheckTaskActivity check, final Class<T> type) {
        Screens.waitUntil(() -> type.isInstance(check.getSupportFragmentManager().findFragmentById(R.id.checkFrameLayout)));
        return type.cast(check.getSupportFragmentManager().findFragmentById(R.id.checkFrameLayout));
    }

    /**
     * Waits for the visit list, then returns the adapter behind its expandable list.
     */
    private static ExpandableListAdapter visits(CheckTaskActivity check) {
        Fragment list = shown(check, Fragment_CheckTaskList.class);
        return ((ExpandableListView) list.getView().findViewById(R.id.lvCheckTask)).getExpandableListAdapter();
    }

    @Test
    public void queryByTagListsTheFinishedTasksOfThatTag() {
        CheckTaskActivity check = open();
        // Selects the tag named 補貨 and clears every other tag, so the query carries that one tag.
        for (KeyPairBoolData tag : check.listTag) {
            tag.setSelected(tag.getName().equals("補貨"));
        }
        click(check.findViewById(R.id.btnCheckTaskOk));

        ExpandableListAdapter visits = visits(check);
        List<String> stores = new ArrayList<>();
        // Gathers the store name of every child in every group of the visit list.
        for (int g = 0; g < visits.getGroupCount(); g++) {
            for (int c = 0; c < visits.getChildrenCount(g); c++) stores.add(((TodayTaskItem) visits.getChild(g, c)).getStoreName());
        }
        // 中山捷運店's visit (and 大安門市's, once a test ran before has finished it); not 信義旗艦店's, tagged 促銷
        assertTrue(stores.toString(), stores.contains("中山捷運店") && !stores.contains("信義旗艦店"));
    }

    @Test
    public void queryByProjectOpensAFinishedTaskReadOnlyWithItsMattersAndServerPhotos() throws Exception {
        CheckTaskActivity check = open();
        click(check.findViewById(R.id.etProjectName));
        pick("春季促銷");
        click(check.findViewById(R.id.btnCheckTaskOk));
        // back to the form and the same query again: the task and its matters are still listed once
        shown(check, Fragment_CheckTaskList.class);
        check.onBackPressed();
        click(check.findViewById(R.id.btnCheckTaskOk));

        // The list is taken again after the second query, so it is the fresh one.
        ExpandableListView lvVisits = shown(check, Fragment_CheckTaskList.class).getView().findViewById(R.id.lvCheckTask);
        assertEquals("信義旗艦店", ((TodayTaskItem) lvVisits.getExpandableListAdapter().getChild(0, 0)).getStoreName());
        // Flat position 1 is the row right after the first group header, which is the visit
        // asserted just above.
        lvVisits.performItemClick(null, 1, 0);
        ListView lvTasks = shown(check, Fragment_CheckCustomerList.class).getView().findViewById(R.id.lvCheckCustomer);
        // That visit lists exactly one task.
        assertEquals(1, lvTasks.getAdapter().getCount());
        lvTasks.performItemClick(null, 0, 0);

        Fragment content = shown(check, Fragment_CheckCustomerContent.class);
        assertEquals("促銷檢核", ((TextView) content.getView().findViewById(R.id.tvText2)).getText().toString());
        assertEquals("許副店長", ((TextView) content.getView().findViewById(R.id.tvTaskPerson)).getText().toString());
        assertEquals("促銷", ((TextView) content.getView().findViewById(R.id.tvTaskTag)).getText().toString());
        TextView phone = content.getView().findViewById(R.id.tvTaskPhone);
        // A missing phone shows 無資料. Clicking it opens no dialog, because the latest dialog is the
        // same object before and after the click.
        assertEquals("無資料", phone.getText().toString());
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(phone);
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        // The task is finished, so the confirm button is hidden and the content is read-only.
        assertEquals(android.view.View.GONE, content.getView().findViewById(R.id.btnConfirmDone).getVisibility());
        ListView lvMatters = content.getView().findViewById(R.id.lvTaskContent);
        assertEquals(9, lvMatters.getAdapter().getCount());

        // Finds the report matter (type 3) and binds a fresh row to read its message.
        int report = position(lvMatters, "3");
        TextView tvReport = lvMatters.getAdapter().getView(report, null, lvMatters).findViewById(R.id.tvReport);
        assertEquals("促銷堆頭已完成，綠茶缺貨。", tvReport.getText().toString());
        // the purchase order shows the quantities sent with the task
        int order = position(lvMatters, "10");
        // Clicking the purchase-order matter (type 10) starts PurchaseOrderActivity. The test
        // builds that activity from the intent captured by the shadow.
        lvMatters.performItemClick(lvMatters.getAdapter().getView(order, null, lvMatters), order, 0);
        PurchaseOrderActivity orderScreen = Robolectric.buildActivity(PurchaseOrderActivity.class, shadowOf(check).getNextStartedActivity()).setup().get();
        // The second cell of the first product row holds the quantity sent with the task.
        assertEquals("24", ((TextView) ((ViewGroup) ((ViewGroup) orderScreen.findViewById(R.id.llProductRows)).getChildAt(0)).getChildAt(1)).getText().toString());

        // The preview of the first photo matter (type 2) opens Fragment_AlbumsPreview with the
        // photo URLs in its "uri" argument.
        lvMatters.getAdapter().getView(position(lvMatters, "2"), null, lvMatters).findViewById(R.id.ivPhotoPreview).callOnClick();
        List<String> photos = shown(check, Fragment_AlbumsPreview.class).getArguments().getStringArrayList("uri");
        assertEquals(2, photos.size());
        // The URL is PHOTOURL followed by the company, year, month, the large folder, and the
        // image name and extension.
        assertEquals(AppUtils.PHOTOURL + "demo/2024/05/large/IMG-task_img_1.png", photos.get(0));
        // The second URL is fetched for real from the replacement server, which must answer 200
        // with an image content type.
        HttpURLConnection photo = (HttpURLConnection) new URL(photos.get(1)).openConnection();
        assertEquals(200, photo.getResponseCode());
        assertTrue(photo.getContentType().startsWith("image/"));
    }

    @Test
    public void aFailedQueryKeepsTheTasksOfTheLastOneAndASuccessfulOneReplacesThem() {
        CheckTaskActivity check = open();
        // Row 1999 stands for an online task stored by an earlier query.
        Connector.getDatabase().execSQL("INSERT INTO task (task_id, task_title, task_is_online) VALUES (1999, 'queried before', 1)");
        String stored = "SELECT COUNT(*) FROM task WHERE task_id = 1999 AND task_is_online = 1";

        // an unknown user: the server answers with an error status
        new GetTaskAPI(check, "demo", "999", "", "3", "").execute();
        // The failed query still shows the list fragment, and row 1999 survives it.
        shown(check, Fragment_CheckTaskList.class);
        assertEquals(1, DatabaseUtils.longForQuery(Connector.getDatabase(), stored, null));

        new GetTaskAPI(check, "demo", "101", "", "3", "").execute();
        // The successful query replaces the stored online tasks, so row 1999 disappears.
        Screens.waitUntil(() -> DatabaseUtils.longForQuery(Connector.getDatabase(), stored, null) == 0);
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnMatterAndNoRowLeavesACursorOpen() {
        CheckTaskActivity check = open();
        click(check.findViewById(R.id.etProjectName));
        pick("春季促銷");
        click(check.findViewById(R.id.btnCheckTaskOk));
        ((ExpandableListView) shown(check, Fragment_CheckTaskList.class).getView().findViewById(R.id.lvCheckTask)).performItemClick(null, 1, 0);
        ((ListView) shown(check, Fragment_CheckCustomerList.class).getView().findViewById(R.id.lvCheckCustomer)).performItemClick(null, 0, 0);
        ListView lvMatters = shown(check, Fragment_CheckCustomerContent.class).getView().findViewById(R.id.lvTaskContent);
        CheckContentAdapter adapter = (CheckContentAdapter) lvMatters.getAdapter();
        // The open-cursor count is taken before binding every row. An equal count afterwards shows
        // that each getView closed the cursors it opened.
        int open = Screens.openCursors();
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getView(i, null, lvMatters);
        }
        assertEquals(open, Screens.openCursors());

        // more matters of the same types: an undone check-in (task 1001's) and one at another store,
        // a photo matter without photos, a multi-shoot matter with a photo, an undone one and one
        // without, a report without a message
        SQLiteDatabase db = Connector.getDatabase();
        db.execSQL("INSERT INTO task_matter (task_matter_id, task_matter_name, task_matter_type_id, task_matter_is_del) VALUES (11, '離店打卡', 1, 0)");
        db.execSQL("INSERT INTO task_checkin (task_chk_id, task_id, task_proc_det_id, ch_store_id) VALUES (9, 1004, 5061, 204)");
        db.execSQL("INSERT INTO task_img (task_img_id, task_id, task_proc_det_id, task_tag_id, task_img_name, task_img_ext, task_img_explan,"
                + " task_img_year, task_img_month, task_img_is_online) VALUES (9, 1004, 5063, '4', 'IMG-task_img_9', 'png', '端架', '2024', '05', 1)");
        // Index of the first added item. The items at first through first+6 follow the order of
        // the adds below.
        int first = adapter.getCount();
        adapter.add(new TaskContentItem("1001", "1", "1", "5011", "0", "", "1", "", ""));
        adapter.add(new TaskContentItem("1004", "11", "1", "5061", "0", "", "1", "", ""));
        adapter.add(new TaskContentItem("1004", "2", "2", "5062", "0", "", "1", "", ""));
        adapter.add(new TaskContentItem("1004", "5", "5", "5063", "0", "", "1", "", ""));
        adapter.add(new TaskContentItem("1001", "5", "5", "5015", "0", "", "1", "", ""));
        adapter.add(new TaskContentItem("1004", "5", "5", "5064", "0", "", "1", "", ""));
        adapter.add(new TaskContentItem("1004", "3", "3", "5065", "0", "", "1", "", ""));
        adapter.notifyDataSetChanged();

        // A fresh row for task 1001's check-in, which has no check-in row, shows undone.
        View row = adapter.getView(first, null, lvMatters);
        assertEquals(check.getString(R.string.undone), ((TextView) row.findViewById(R.id.tvPunch)).getText().toString());
        // Recycling that row for the seeded check-in must replace undone with the store name,
        // shown in black.
        adapter.getView(position(lvMatters, "1"), row, lvMatters);
        TextView store = row.findViewById(R.id.tvPunch);
        assertEquals("信義旗艦店", store.getText().toString());
        assertEquals(Color.BLACK, store.getCurrentTextColor());
        // Rebinding for matter 11 (detail 5061, store 204) must show its own title and store
        // instead of what the row held before.
        adapter.getView(first + 1, row, lvMatters);
        assertEquals("離店打卡", ((TextView) row.findViewById(R.id.tvPunchTitle)).getText().toString());
        assertEquals("中山捷運店", store.getText().toString());

        // A report row recycled for a report without a message must be cleared to empty text.
        row = adapter.getView(position(lvMatters, "3"), null, lvMatters);
        adapter.getView(first + 6, row, lvMatters);
        assertEquals("", ((TextView) row.findViewById(R.id.tvReport)).getText().toString());

        // first+4 is task 1001's undone multi-shoot matter, so its preview is hidden. first+3 has
        // photo row 9, so it shows the preview with empty shoot text. first+5 has no photo and
        // must leave no click listener behind.
        row = adapter.getView(first + 4, null, lvMatters);
        View preview = row.findViewById(R.id.ivMultPhotoPreview);
        assertEquals(View.GONE, preview.getVisibility());
        adapter.getView(first + 3, row, lvMatters);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals("", ((TextView) row.findViewById(R.id.tvShoot)).getText().toString());
        adapter.getView(first + 5, row, lvMatters);
        assertFalse(preview.hasOnClickListeners());

        // the first photo matter's preview opens its own two photos, also after another is bound
        View shot = adapter.getView(position(lvMatters, "2"), null, lvMatters);
        adapter.getView(first + 2, null, lvMatters);
        shot.findViewById(R.id.ivPhotoPreview).callOnClick();
        List<String> photos = shown(check, Fragment_AlbumsPreview.class).getArguments().getStringArrayList("uri");
        assertEquals(2, photos.size());
        // Binding again after the preview has opened leaves the list already handed to it
        // unchanged.
        adapter.getView(first + 2, null, lvMatters);
        assertEquals(2, photos.size());
    }

    /**
     * Returns the first index whose matter type id equals matterType. If no row has that type, it
     * throws AssertionError so the test fails.
     */
    private static int position(ListView list, String matterType) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((TaskContentItem) list.getAdapter().getItem(i)).getTaskMatterTypeId().equals(matterType)) {
                return i;
            }
        }
        throw new AssertionError("no matter of type " + matterType);
    }

    @Test
    public void queryWithoutAnyFilterAsksForOneAndSendsNothing() {
        CheckTaskActivity check = open();
        click(check.findViewById(R.id.btnCheckTaskOk));

        assertEquals(check.getString(R.string.notify_msg_select_project), Screens.message());
        // Idles the main looper so that any pending fragment transaction would have run before
        // checking that none was added.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(check.getSupportFragmentManager().findFragmentById(R.id.checkFrameLayout));
    }
}
