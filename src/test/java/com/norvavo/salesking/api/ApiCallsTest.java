package com.norvavo.salesking.api;

import android.content.Intent;
import android.graphics.Bitmap;

import com.norvavo.salesking.R;
import com.norvavo.salesking.activity.LoginActivity;
import com.norvavo.salesking.sharedpreferences.CompanyConfig;
import com.norvavo.salesking.sharedpreferences.UserInfo;
import com.norvavo.salesking.utils.ApiUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ApiCallsTest extends NetTest {

    @Test
    public void addedCustomerIsStoredAndItsIdsHandedBack() throws Exception {
        final JSONObject[] ids = new JSONObject[1];
        new AddCustomerAPI(activity, "demo", "101", "0", "新通路", "0", "新店", "台北市信義路一段1號", "02-1234-5678",
                "王小明", "", "", "", "", result -> ids[0] = result, "", "", "", "TW", "", "").execute();
        runTasks();

        assertEquals("新店", query("SELECT ch_store_name FROM channel_store WHERE ch_store_id = ? AND ch_id = ?",
                ids[0].getString("ch_store_id"), ids[0].getString("ch_id")));
        assertEquals("王小明", query("SELECT cust_name FROM customer WHERE cust_id = ?", ids[0].getString("cust_id")));
    }

    @Test
    public void readMarkReachesTheTask() throws Exception {
        new SetReadTaskAPI(activity, "demo", "101", 1002).execute();
        new GetAllByTimestempAPI(activity, "demo", "101", 0).execute();
        runTasks();

        assertEquals("1", query("SELECT task_is_read FROM task WHERE task_id = 1002"));
    }

    @Test
    public void pushSwitchesAreSaved() throws Exception {
        new SetUserInfoAPI(activity, "demo", "102", 0, 1).execute();
        runTasks();

        HashMap<String, String> user = new HashMap<>();
        user.put("com_ename", "demo");
        user.put("user_id", "102");
        JSONObject data = ApiUtils.makeHttpRequest(ApiUtils.GETUSERINFO, "POST", user).getJSONObject("data");
        assertEquals(0, data.getInt("user_get_ann_push"));
        assertEquals(1, data.getInt("user_get_task_push"));
    }

    @Test
    public void reportedLocationStopsTheReports() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_is_open_GPS", "1");
        params.put("user_location_lng", "121.56");
        params.put("user_location_lat", "25.03");
        new SetUserLocationAPI(activity, params, "demo", "101").execute();
        runTasks();

        assertEquals(1, new CompanyConfig(activity).getConfigInt("user_location_is_success"));
    }

    @Test
    public void versionCheckKeepsTheLocationFlagAnInt() throws Exception {
        new GetVersionAPI(activity, "demo", "1.8.30", "1", "102", "", false).execute();
        runTasks();

        assertEquals(0, new CompanyConfig(activity).getConfigInt("user_location_is_success"));
    }

    @Test
    public void deviceReportAndErrorReportReachTheServer() throws Exception {
        new GetVersionDataAPI(activity, "demo", "101", "1.8.30", "1", "push-token-1", "robolectric", "15").execute();
        new ErrorReportAPI(activity, "request-1", 500, "server error").execute();
        runTasks();

        assertTrue(onServer("companies", "demo", "tables", "version_data").contains("push-token-1"));
        assertTrue(onServer("errorReports").contains("request-1"));
    }

    @Test
    public void zipDownloadWorksAsTheFirstRequest() throws Exception {
        ReflectionHelpers.setStaticField(ApiUtils.class, "deviceInfo", null);
        ReflectionHelpers.setStaticField(ApiUtils.class, "userInfo", null);
        HashMap<String, String> user = new HashMap<>();
        user.put("com_ename", "demo");
        user.put("user_id", "101");

        Object zip = ApiUtils.makeGetZip(ApiUtils.GETCUSTOMERZIP, "POST", user, ApiUtils.CUSTOMERZIP);

        assertTrue(((String) zip).contains("林店長"));
    }

    @Test
    public void applyPhotosGoUpAndEndWithTheDoneMessage() throws Exception {
        HashMap<String, String> form = new HashMap<>();
        form.put("com_ename", "demo");
        form.put("user_id", "101");
        form.put("apply_form_type", "1");
        int formId = ApiUtils.makeHttpRequest(ApiUtils.UploadApplyForm, "POST", form).getJSONObject("data").getInt("apply_form_id");
        File photo = new File(activity.getFilesDir(), "apply.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        db.execSQL("INSERT INTO survey_answer_image_CP (survey_answer_image_id, survey_answer_image_uri,"
                + " survey_answer_image_exif, survey_answer_image_selected_date, upload) VALUES (-1, ?, '{}', '2026-12-17', 0)",
                new Object[]{"file://" + photo});

        new UploadApplyFormImageAPI(activity, "demo", "101", formId).execute();
        runTasks();

        assertNull(query("SELECT upload FROM survey_answer_image_CP"));
        assertEquals(activity.getString(R.string.notify_msg_img_upload_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsTheLoginAndOpensTheLoginScreen() throws Exception {
        new MemberLogOutAPI(activity, "demo", "101", "device-1", "1.8.30", "1", "robolectric", "15").execute();
        runTasks();

        assertNull(new UserInfo(activity).getUserInfo("user_id"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(onServer("companies", "demo", "tables", "member_logout").contains("device-1"));
    }
}
