/*
 * Runs UploadImgService through the network setup inherited from NetTest, whose activity, db,
 * query and runTasks are used here, and then checks the database and the server. In the first test
 * a task photo saved under a local negative task id is uploaded: its row takes the server's task
 * id and its upload flag, and the file can be fetched from PHOTOURL. In the second, a pass with
 * sync_type 1 removes an already uploaded survey image that has an empty uri.
 */
package com.norvavo.salesking.service;

import android.content.Intent;

import com.norvavo.salesking.api.NetTest;
import com.norvavo.salesking.networking.HttpClientProvider;
import com.norvavo.salesking.utils.ApiUtils;
import com.norvavo.salesking.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UploadImgServiceTest extends NetTest {

    @Test
    public void photoGoesUpAndItsRowTakesTheServerTaskId() throws Exception {
        // the task was synced as -5 by an earlier upload; the photo still has the local task id
        HashMap<String, String> task = new HashMap<>();
        task.put("com_ename", "demo");
        task.put("user_id", "101");
        task.put("act", "task");
        task.put("data", "{\"add\":[{\"task_id\":-5,\"task_title\":\"photo task\"}]}");
        // The sync response maps local id -5 to the server's id under "data"; the photo row should
        // end up with this id.
        String serverTaskId = ApiUtils.makeHttpRequest(ApiUtils.SYNCTASK, "POST", task).getJSONObject("data").getString("-5");
        File photo = new File(activity.getFilesDir(), "IMG-task_img_3.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Three bytes, so the download at the end can be matched by its length.
            out.write(new byte[]{1, 2, 3});
        }
        // The row is marked successful, not online and not uploaded; its year, month and name give
        // the server path demo/2026/12/large/IMG-task_img_3.jpg.
        db.execSQL("INSERT INTO task_img (task_img_id, task_id, task_img_name, task_img_ext, task_img_uri, task_img_year,"
                + " task_img_month, task_img_is_success, task_img_is_online, task_img_is_del, upload)"
                + " VALUES (-3, -5, 'IMG-task_img_3', 'jpg', ?, '2026', '12', 1, 0, 0, 0)", new Object[]{"file://" + photo});

        // onHandleWork is called directly, and runTasks lets the queued background work finish
        // before the assertions.
        Robolectric.setupService(UploadImgService.class).onHandleWork(new Intent());
        runTasks();

        assertEquals(serverTaskId, query("SELECT task_id FROM task_img WHERE task_img_id = -3"));
        assertEquals("1", query("SELECT upload FROM task_img WHERE task_img_id = -3"));
        // The photo's URL is built from the company name, year, month, "large" and the file name.
        Request get = new Request.Builder().url(AppUtils.PHOTOURL + "demo/2026/12/large/IMG-task_img_3.jpg").build();
        try (Response response = HttpClientProvider.getInstance().newCall(get).execute()) {
            assertEquals(3, response.body().bytes().length);
        }
    }

    @Test
    public void cleanUpAfterAPassDropsAnUploadedSurveyImageWithoutAPath() throws Exception {
        db.execSQL("INSERT INTO survey_answer_image (survey_answer_image_id, task_id, survey_answer_image_uri,"
                + " survey_answer_image_is_success, survey_answer_image_is_online, survey_answer_image_is_del, upload)"
                + " VALUES (-4, 1001, '', 1, 0, 0, 1)");

        Robolectric.setupService(UploadImgService.class).onHandleWork(new Intent().putExtra("sync_type", 1));
        runTasks();

        // query returns null when no row matches, so null means the image row was deleted.
        assertNull(query("SELECT survey_answer_image_id FROM survey_answer_image WHERE survey_answer_image_id = -4"));
    }
}
