/*
 * Drives whole task screens under ServerTestRunner: each test signs in through Flow.signedIn, then
 * works the task content, photo picker, survey and product forms with Robolectric and checks row
 * texts, local tables and server rows. The helpers share the fields today and matters: tap and row
 * read matters, and started reads today's next started activity. After the task content fragment
 * is rebuilt, matters has to be read again. CompanyConfig switches are set before the screens that
 * read them are opened.
 */
package com.norvavo.salesking.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.norvavo.salesking.R;
import com.norvavo.salesking.ServerTestRunner;
import com.norvavo.salesking.activity.ExpirationActivity;
import com.norvavo.salesking.activity.MainActivity;
import com.norvavo.salesking.activity.PhotoManagerActivity;
import com.norvavo.salesking.activity.PhotoSelectActivity;
import com.norvavo.salesking.activity.PurchaseOrderActivity;
import com.norvavo.salesking.activity.Screens;
import com.norvavo.salesking.activity.ShelvesActivity;
import com.norvavo.salesking.activity.SurveyActivity;
import com.norvavo.salesking.activity.TodayTaskActivity;
import com.norvavo.salesking.pojo.PunchItem;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.utils.FormUtil;
import com.norvavo.salesking.utils.FragmentUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.tablemanager.Connector;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(ServerTestRunner.class)
public class MatterScreensTest {

    /**
     * Set by each test before tap, row or started is used.
     */
    private TodayTaskActivity today;
    private ListView matters;

    /** Taps matter row i of task 1001. */
    private void tap(int i) {
        // The row's own view is passed as the clicked view; Flow.idle then runs the main-looper
        // work the tap posted.
        matters.performItemClick(matters.getAdapter().getView(i, null, matters), i, 0);
        Flow.idle();
    }

    /** The screen the tap started, built and shown. */
    private <T extends Activity> T started(Class<T> screen) {
        // Fails if the tap started a different screen; the screen is built from that intent, so it
        // gets the same extras.
        Intent intent = shadowOf(today).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private View row(int i) {
        return matters.getAdapter().getView(i, null, matters);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The first input of product row i on an expiry, shelves or order screen. */
    private static EditText input(Activity screen, int i) {
        // Each product row is a ViewGroup and its child 1 is taken as the first input; child 0 is
        // skipped.
        return (EditText) ((ViewGroup) ((LinearLayout) screen.findViewById(R.id.llProductRows)).getChildAt(i)).getChildAt(1);
    }

    /**
     * Taps the photo row, opens the picker the manager starts, writes an 8x8 JPEG into the cache,
     * selects it and confirms; the picker finishing is what shows the photo was saved.
     */
    private void photos(int i) throws Exception {
        tap(i);
        PhotoManagerActivity manager = started(PhotoManagerActivity.class);
        manager.findViewById(R.id.btnPickPhoto).performClick();
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        File shot = new File(picker.getCacheDir(), "shot" + i + ".jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageItem item = new ImageItem();
        item.name = shot.getName();
        item.path = shot.getPath();
        // The selection lives in ImagePicker's shared instance, which the picker reads when the
        // count button confirms it.
        ImagePicker.getInstance().addSelectedImageItem(0, item, true);
        picker.findViewById(R.id.llSelectCount).performClick();
        Screens.waitUntil(picker::isFinishing);
    }

    @Test
    public void eachMatterMarksItselfDoneAndTheFinishedTaskIsSynced() throws Exception {
        MainActivity main = Flow.signedIn();
        // the photo tag dialog waits on its own looper thread, which a test cannot answer in step
        new CompanyConfig(RuntimeEnvironment.getApplication()).setConfig("com_photo_tag_switch", 0);
        // With this switch at 0 a task closes only when every matter is done, so this test must do
        // all of them.
        new CompanyConfig(RuntimeEnvironment.getApplication()).setConfig("com_task_undone_finish_switch", 0);
        today = Flow.open(main, "Tasks", TodayTaskActivity.class);
        // The store group is found by its name and start time, then the task by its title.
        Fragment content = Flow.openTask(today, "信義旗艦店 09:00", "門市巡檢");
        matters = content.getView().findViewById(R.id.lvTaskContent);

        // 1 check-in: the store list (202), then the store near the current position (203)
        tap(0);
        // The check-in fragment is loaded directly with the store and the current position, which
        // sits close to the store's own coordinates.
        Bundle store = new Bundle();
        store.putString("task_id", "1001");
        store.putString("task_proc_det_id", "5011");
        store.putString("ch_store_id", "201");
        store.putString("ch_store_name", "信義旗艦店");
        store.putString("lat", "25.0361");
        store.putString("lng", "121.5681");
        store.putDouble("ch_store_lat", 25.036);
        store.putDouble("ch_store_lng", 121.568);
        FragmentUtils.loadFragment(today.getSupportFragmentManager(), store, FragmentUtils.TODAYTASK_CONTENTPUNCHCONTENT);
        Flow.idle();
        today.findViewById(R.id.btnPunch).performClick();
        Flow.idle();
        // After the punch, row 0 shows the store's name.
        assertEquals("信義旗艦店", text(row(0), R.id.tvPunch));

        // 2 and 5 photos; a shot without GPS in its EXIF is stamped with the device's position
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.0361);
        fix.setLongitude(121.5681);
        // The last known GPS location is what the app reads to stamp a photo that has no GPS in
        // its EXIF.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        photos(1);
        photos(4);
        // The saved EXIF is JSON: its version must equal the device's release, and userComment
        // holds URL-safe Base64 JSON whose lat matches the position set above.
        try (Cursor shot = Connector.getDatabase().rawQuery("SELECT task_img_exif FROM task_img WHERE task_id = ?", new String[]{"1001"})) {
            shot.moveToFirst();
            JSONObject exif = new JSONObject(shot.getString(0));
            assertEquals(Build.VERSION.RELEASE, exif.getString("version"));
            JSONObject stamp = new JSONObject(new String(Base64.decode(exif.getString("userComment"), Base64.URL_SAFE), "UTF-8"));
            assertEquals("25.0361", stamp.getString("lat"));
        }
        assertNotNull(((ImageView) row(1).findViewById(R.id.ivPhotoPreview)).getDrawable());
        // The single-photo matter previews in ivPhotoPreview, the multi-photo one in
        // ivMultPhotoPreview.
        assertNotNull(((ImageView) row(4).findViewById(R.id.ivMultPhotoPreview)).getDrawable());
        // the preview (501) lists the saved photo; back returns to the task
        row(1).findViewById(R.id.ivPhotoPreview).performClick();
        Flow.idle();
        assertEquals(1, ((ListView) today.findViewById(R.id.lvAlbums)).getAdapter().getCount());
        // Going back rebuilds the task content fragment, so the matters list is looked up again;
        // tapping the old view would hit a detached list.
        today.getSupportFragmentManager().popBackStack();
        Flow.idle();
        matters = today.getSupportFragmentManager().findFragmentByTag("taskContent").getView().findViewById(R.id.lvTaskContent);

        // 3 report
        tap(2);
        ((EditText) today.findViewById(R.id.etReport)).setText("貨架已補齊");
        today.findViewById(R.id.btnReportOk).performClick();
        Flow.idle();
        assertEquals("貨架已補齊", text(row(2), R.id.tvReport));

        // 4 survey: one option each for the choice questions, text for the last
        tap(3);
        SurveyActivity survey = started(SurveyActivity.class);
        // Only children 1, 3 and 5 of the question list are answered.
        LinearLayout questions = survey.findViewById(R.id.llSurveyQuestions);
        ((RadioButton) ((ViewGroup) questions.getChildAt(1)).getChildAt(0)).setChecked(true);
        ((CheckBox) ((ViewGroup) questions.getChildAt(3)).getChildAt(0)).setChecked(true);
        ((EditText) questions.getChildAt(5)).setText("無");
        survey.findViewById(R.id.btnSurveyOk).performClick();
        // A finishing survey screen means the answers were accepted.
        assertTrue(survey.isFinishing());
        assertEquals(today.getString(R.string.done), text(row(3), R.id.tvSurvey));

        // 6 expiry, 9 shelves, 10 purchase order
        tap(5);
        ExpirationActivity expiry = started(ExpirationActivity.class);
        // The expiry date goes into the first product row's input.
        input(expiry, 0).setText("2030-01-31");
        expiry.findViewById(R.id.btnMatterOk).performClick();
        assertEquals(today.getString(R.string.done), text(row(5), R.id.tvExpiration));
        tap(8);
        ShelvesActivity shelves = started(ShelvesActivity.class);
        // On shelves the second product row gets the value, and the matter row then reads "共1筆".
        input(shelves, 1).setText("4");
        shelves.findViewById(R.id.btnMatterOk).performClick();
        assertEquals("共1筆", text(row(8), R.id.tvShelves));
        tap(9);
        PurchaseOrderActivity order = started(PurchaseOrderActivity.class);
        // The order fills the first input of three product rows.
        input(order, 0).setText("12");
        input(order, 1).setText("0");
        input(order, 2).setText("3");
        order.findViewById(R.id.btnMatterOk).performClick();
        assertEquals(today.getString(R.string.done), text(row(9), R.id.tvPurchaseOrder));

        // finish: recording and BA (7, 8) were done on the company's pages and came down with the task,
        // so the task closes where every matter must be done; it stays read on the server after its sync
        int[] syncs = Flow.syncs();
        today.getSupportFragmentManager().findFragmentByTag("taskContent").getView().findViewById(R.id.btnConfirmDone).performClick();
        // Waits for a finished sync and for the server's task row to be marked read.
        Screens.waitUntil(() -> syncs[0] > 0 && Flow.serverRow("task", "task_id", 1001).get("task_is_read").getAsInt() == 1);
        JsonObject task = Flow.serverRow("task", "task_id", 1001);
        assertEquals(1, task.get("task_is_success").getAsInt());
        // back on the store's task list (204), the task is listed as done
        ListView tasks = today.getSupportFragmentManager().findFragmentByTag("customerTask").getView().findViewById(R.id.lvCustomerTask);
        // Finds the task's row by its adapter item id; if 1001 were missing, the loop would run
        // past the end of the list.
        int at = 0;
        while (tasks.getAdapter().getItemId(at) != 1001) at++;
        assertEquals(today.getString(R.string.utils_task_done), text(tasks.getAdapter().getView(at, null, tasks), R.id.item_cust_tvStatus));
        // The report text reaches the server under detail 5013.
        JsonObject report = Flow.serverRow("task_message", "task_proc_det_id", 5013);
        assertEquals("貨架已補齊", report.get("task_msg_content").getAsString());
    }

    /** A picker opened on its own, with this file picked and the selection confirmed. */
    private static PhotoSelectActivity saving(Intent intent, File shot) {
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, intent).setup().get();
        ImageItem item = new ImageItem();
        item.name = shot.getName();
        item.path = shot.getPath();
        ImagePicker.getInstance().addSelectedImageItem(0, item, true);
        picker.findViewById(R.id.llSelectCount).performClick();
        return picker;
    }

    @Test
    public void aBusinessCardIsWrittenWithTheColourStampSwitchedOn() throws Exception {
        Flow.signedIn();
        CompanyConfig config = new CompanyConfig(RuntimeEnvironment.getApplication());
        // Quality compression is switched off and the colour setting is 2 before the card is
        // saved.
        config.setConfig("com_photo_quality_compression_switch", 0);
        config.setConfig("com_compression_color_pixel", 2);
        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.jpg");
        try (FileOutputStream out = new FileOutputStream(card)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The task form values are read by the picker and decide where the photo goes; for a
        // business card exactly one file must end up in the files dir's album folder.
        FormUtil.setTaskForm("take_photo", "businesscard");
        PhotoSelectActivity picker = saving(new Intent(), card);
        Screens.waitUntil(picker::isFinishing);
        assertEquals(1, new File(picker.getFilesDir(), "album").listFiles().length);
    }

    /** Native graphics, whose decoder (unlike the legacy stand-in) refuses a file that is no image. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTaskPhotoWhoseFileCannotBeDecodedIsNotTakenAsSaved() throws Exception {
        Flow.signedIn();
        new CompanyConfig(RuntimeEnvironment.getApplication()).setConfig("com_photo_tag_switch", 0);
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.jpg");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes("UTF-8"));
        }
        FormUtil.setTaskForm("take_photo", "task");
        // The photo is saved against task 1001 and detail 5012 through the form values and the
        // intent extra.
        FormUtil.setTaskForm("task_proc_det_id", "5012");
        PhotoSelectActivity picker = saving(new Intent().putExtra("task_id", "1001"), text);
        Screens.settle();
        // A picker that does not finish means the undecodable file was not taken as a saved photo.
        assertFalse(picker.isFinishing());
    }

    @Test
    public void theCheckInStoreListLoadsOnTheFirstFixAndATappedStoreOpensItsCheckIn() {
        MainActivity main = Flow.signedIn();
        // Permissions and the GPS provider are enabled before the store list asks for location
        // updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        today = Flow.open(main, "Tasks", TodayTaskActivity.class);
        Flow.openTask(today, "信義旗艦店 09:00", "門市巡檢");

        // the check-in's store list (202), as its row opens it while the task is undone; no
        // position is cached yet, so the list fills when the first fix comes
        Bundle checkIn = new Bundle();
        checkIn.putString("task_proc_det_id", "5011");
        checkIn.putString("task_id", "1001");
        FragmentUtils.loadFragment(today.getSupportFragmentManager(), checkIn, FragmentUtils.TODAYTASK_CONTENTPUNCHLIST);
        Flow.idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.036);
        fix.setLongitude(121.5675);
        fix.setTime(System.currentTimeMillis());
        // The simulated location is delivered to the listeners, and only then does the list fill
        // with the nearest store.
        shadowOf(manager).simulateLocation(fix);
        Flow.idle();
        ListView stores = today.getSupportFragmentManager().findFragmentByTag("punchList").getView().findViewById(R.id.lvPunchList);
        assertEquals("信義旗艦店", ((PunchItem) stores.getAdapter().getItem(0)).getPunchName());

        // opened without arguments, a tapped store still opens its check-in (203)
        today.getSupportFragmentManager().popBackStack();
        // The same fragment is loaded with a null bundle this time.
        FragmentUtils.loadFragment(today.getSupportFragmentManager(), null, FragmentUtils.TODAYTASK_CONTENTPUNCHLIST);
        Flow.idle();
        stores = today.getSupportFragmentManager().findFragmentByTag("punchList").getView().findViewById(R.id.lvPunchList);
        stores.performItemClick(null, 0, 0);
        Flow.idle();
        assertEquals("信義旗艦店", ((TextView) today.findViewById(R.id.tvPunchStore)).getText().toString());
    }

    @Test
    public void aShotBeyondThePhotoLimitIsRefusedWithItsMessage() throws Exception {
        Flow.signedIn();
        FormUtil.setTaskForm("task_proc_det_id", "5015");
        // The limit is 2, and two files already sit in the folder for this photo type, task and
        // detail, so one more shot is refused.
        Intent intent = new Intent().putExtra("limit", 2).putExtra("PHOTO_TYPE", "PHOTO_TYPE_TASK").putExtra("task_id", "1001");
        PhotoManagerActivity manager = Robolectric.buildActivity(PhotoManagerActivity.class, intent).setup().get();
        File shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Salesking/PHOTO_TYPE_TASK/1001/5015");
        // mkdirs must create the folder, so it must not exist before this test.
        assertTrue(shots.mkdirs());
        assertTrue(new File(shots, "a.jpg").createNewFile());
        assertTrue(new File(shots, "b.jpg").createNewFile());

        manager.findViewById(R.id.btnTakePhoto).performClick();

        // Screens.message returns the message the screen showed, here the limit message with the
        // count 2.
        assertEquals(manager.getString(R.string.photo_limit_reached, 2), Screens.message());
    }

    @Test
    public void aSurveyWithAnUnansweredQuestionNamesItAndSavesNothing() {
        Flow.signedIn();
        // Here task_id is passed as an int, while the detail id is a string.
        Intent intent = new Intent().putExtra("task_id", 1001).putExtra("surv_id", 1).putExtra("task_proc_det_id", "5014");
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, intent).setup().get();
        // the company's header and footer, with the version
        assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) survey.findViewById(R.id.rlHeader).getBackground()).getColor());
        assertEquals(Color.parseColor("#0D47A1"), ((ColorDrawable) survey.findViewById(R.id.rlFooter).getBackground()).getColor());
        assertEquals("V1.8.30", text(survey.findViewById(android.R.id.content), R.id.tvVer));
        LinearLayout questions = survey.findViewById(R.id.llSurveyQuestions);
        ((RadioButton) ((ViewGroup) questions.getChildAt(1)).getChildAt(0)).setChecked(true);

        survey.findViewById(R.id.btnSurveyOk).performClick();

        assertEquals(survey.getString(R.string.notify_msg_survey) + survey.getString(R.string.notify_msg_not_done, 2), Screens.message());
        // Nothing is saved for detail 5014 when the survey is refused.
        assertEquals(0, Flow.count("SELECT surv_ans_id FROM survey_answer WHERE task_proc_det_id = 5014"));
    }

    @Test
    public void undoneMattersAreListedWhenTheCompanyRequiresAllElseTheTaskFinishesWithOnlyThemUndone() {
        MainActivity main = Flow.signedIn();
        new CompanyConfig(RuntimeEnvironment.getApplication()).setConfig("com_task_undone_finish_switch", 0);
        today = Flow.open(main, "Tasks", TodayTaskActivity.class);
        Fragment content = Flow.openTask(today, "大安門市 14:00", "補貨確認");

        // With the switch at 0 the finish is refused, and the message lists the undone matters
        // starting with the check-in line.
        content.getView().findViewById(R.id.btnConfirmDone).performClick();

        assertTrue(Screens.message(), Screens.message().startsWith(today.getString(R.string.notify_msg_task_undone) + "\n\n打卡\n"));
        // The task stays unsuccessful in the local table.
        assertEquals(1, Flow.count("SELECT task_id FROM task WHERE task_id = 1002 AND task_is_success = 0"));

        // as the seed company has it, a task with undone matters can be finished; the report is done
        new CompanyConfig(RuntimeEnvironment.getApplication()).setConfig("com_task_undone_finish_switch", 1);
        matters = content.getView().findViewById(R.id.lvTaskContent);
        // Only the report is done before this finish; the other matters stay undone.
        tap(2);
        ((EditText) today.findViewById(R.id.etReport)).setText("已補貨");
        today.findViewById(R.id.btnReportOk).performClick();
        Flow.idle();
        int[] syncs = Flow.syncs();
        today.getSupportFragmentManager().findFragmentByTag("taskContent").getView().findViewById(R.id.btnConfirmDone).performClick();
        Screens.waitUntil(() -> syncs[0] > 0);
        // On the server the report's detail 5023 has status 1, while the check-in's detail 5021
        // keeps 0.
        assertEquals(1, Flow.serverRow("task_process_detail", "task_proc_det_id", 5023).get("task_proc_det_status").getAsInt());
        assertEquals(0, Flow.serverRow("task_process_detail", "task_proc_det_id", 5021).get("task_proc_det_status").getAsInt());
        // opened again from the store's task list, read-only
        ListView tasks = today.getSupportFragmentManager().findFragmentByTag("customerTask").getView().findViewById(R.id.lvCustomerTask);
        // Position 0 of the store's list reopens the task read-only, so the check-in row shows
        // undone and the report keeps its text.
        tasks.performItemClick(null, 0, 0);
        Flow.idle();
        matters = today.getSupportFragmentManager().findFragmentByTag("taskContent").getView().findViewById(R.id.lvTaskContent);
        assertEquals(today.getString(R.string.undone), text(row(0), R.id.tvPunch));
        assertEquals("已補貨", text(row(2), R.id.tvReport));
    }
}
