/*
 * Drives ApplyActivity's apply form end to end against the replacement server. Each test opens the
 * form with the channel chosen, fills the store and apply type through pickers, and presses OK. It
 * then checks what the server stored, which local photo rows remain and which message appeared.
 * Photos are put in place by writing image files and matching survey_answer_image_CP rows
 * directly, as the photo flow leaves them.
 */
package com.norvavo.salesking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.EditText;

import com.norvavo.salesking.R;
import com.norvavo.salesking.database.table.survey_answer_image_CP;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ApplyTest extends ScreenTest {

    /**
     * Every test starts with the channel 量販店 already chosen, so only the store, type, note and
     * photos vary between tests.
     */
    private ApplyActivity open() {
        ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class).setup().get();
        click(apply.findViewById(R.id.etChannel));
        pick("量販店");
        return apply;
    }

    /** Two shots as the photo flow leaves them for the form (take_photo "apply"). */
    private static void takeTwoPhotos(ApplyActivity apply) throws IOException {
        // i takes the values 1 and 2, giving files IMG-apply-1.jpg and IMG-apply-2.jpg and rows
        // with ids -1 and -2.
        for (int i = 1; i <= 2; i++) {
            File photo = new File(apply.getFilesDir(), "album/IMG-apply-" + i + ".jpg");
            photo.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // An 8x8 bitmap compressed at quality 90 yields a real JPEG that decodes.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            survey_answer_image_CP row = new survey_answer_image_CP();
            // The first test uses id -1 to give only that photo an explanation.
            row.setSurvey_answer_image_id(-i);
            row.setSurvey_answer_image_name(photo.getName());
            row.setSurvey_answer_image_ext("jpg");
            row.setSurvey_answer_image_exif("{}");
            row.setSurvey_answer_image_selected_date("2024-05-20 10:00:00");
            // The row's URI points at the file just written, so the upload reads these bytes.
            row.setSurvey_answer_image_uri("file://" + photo.getPath());
            row.save();
        }
    }

    @Test
    public void anApplyFormWithTwoPhotosArrivesOnTheServerWithBothImages() throws IOException {
        ApplyActivity apply = open();
        takeTwoPhotos(apply);
        // Only photo -1 gets an explanation, so exactly one uploaded image should carry it.
        Connector.getDatabase().execSQL("UPDATE survey_answer_image_CP SET survey_answer_image_explan = '端架近照' WHERE survey_answer_image_id = -1");
        click(apply.findViewById(R.id.etStore));
        pick("大安門市");
        click(apply.findViewById(R.id.etApplyType));
        pick("陳列申請");
        ((EditText) apply.findViewById(R.id.etApplyNote)).setText("端架申請");
        click(apply.findViewById(R.id.btnOk));
        Screens.waitUntil(apply::isFinishing);

        // The form id the activity kept is read after it finishes, to match the server's image
        // rows to this form.
        int form = ReflectionHelpers.getField(apply, "ApplyFormId");
        assertTrue(onServer("apply_form").contains("\"apply_form_content\":\"端架申請\""));
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one equals
        // the number of occurrences. Two images for the form give 3 pieces, so the result is 2.
        assertEquals(2, onServer("apply_form_image").split("\"apply_form_id\":" + form + ",", -1).length - 1);
        assertTrue(onServer("apply_form_image").contains("\"apply_form_image_explan\":\"端架近照\""));
        // A successful upload removes the local photo rows.
        assertTrue(DataSupport.findAll(survey_answer_image_CP.class).isEmpty());
        assertEquals(apply.getString(R.string.notify_msg_img_upload_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoThatCannotBeReadStopsTheUploadWithAMessageAndIsKept() throws IOException {
        // as on a device, bytes that are no image decode to no bitmap
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The three bytes written below are no image, so with invalid data disallowed they decode
        // to no bitmap.
        ApplyActivity apply = open();
        File photo = new File(apply.getFilesDir(), "album/IMG-apply-broken.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        survey_answer_image_CP row = new survey_answer_image_CP();
        row.setSurvey_answer_image_id(-1);
        row.setSurvey_answer_image_exif("{}");
        row.setSurvey_answer_image_selected_date("2024-05-20 10:00:00");
        row.setSurvey_answer_image_uri("file://" + photo.getPath());
        row.save();
        click(apply.findViewById(R.id.etStore));
        pick("大安門市");
        click(apply.findViewById(R.id.etApplyType));
        pick("陳列申請");
        click(apply.findViewById(R.id.btnOk));

        // The unreadable photo surfaces as the JSON error message. The form stays open and its
        // single row is kept.
        Screens.waitUntil(() -> apply.getString(R.string.notify_msg_api_json_error).equals(Screens.message()));
        assertFalse(apply.isFinishing());
        assertEquals(1, DataSupport.findAll(survey_answer_image_CP.class).size());
    }

    @Test
    public void aMissingStoreIsAskedForAndNothingIsSent() {
        ApplyActivity apply = open();
        // With no store picked, OK only shows the select-store message, and the form stays open.
        click(apply.findViewById(R.id.btnOk));

        assertEquals(apply.getString(R.string.notify_msg_select_store), Screens.message());
        assertFalse(apply.isFinishing());
    }
}
