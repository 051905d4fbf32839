/*
 * Runs SQLActions queries against a LitePal database brought up under Robolectric, seeding rows
 * through DBActionsTest.insert and checking cursors and model lists. Each test seeds only the
 * tables it reads, calls a selector or delete, then checks the result by row counts and column
 * values. The count helper reads a table's row total with plain SQL, so a delete's effect is
 * checked without going back through SQLActions. Cursors are closed with try-with-resources.
 */
package com.norvavo.salesking.database;

import static com.norvavo.salesking.database.DBActionsTest.insert;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.norvavo.salesking.database.table.survey_answer_image_CP;
import com.norvavo.salesking.database.table.task_img;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SQLActionsTest {

    @Before
    public void setUp() {
        // LitePal has to be initialised with the Robolectric application before any DataSupport or
        // SQLActions call, since they all go through its database.
        LitePal.initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * Counts every row of the table with a raw SELECT that bypasses SQLActions; the name is
     * concatenated into the SQL, so only a literal table name may be passed.
     */
    private static int count(String table) {
        try (Cursor c = DataSupport.findBySQL("SELECT * FROM " + table)) {
            return c.getCount();
        }
    }

    @Test
    public void expirationsAreCountedPerProductByUploadState() {
        // Two non-deleted, successful expirations of product 7 and one unsuccessful row for
        // product 8, all under task 1 and detail 2.
        insert("product_expiration", "task_id", 1, "task_proc_det_id", 2, "product_id", 7, "product_expiration_expiration_date", "2027-01-01",
                "product_expiration_is_del", 0, "product_expiration_is_success", 1);
        insert("product_expiration", "task_id", 1, "task_proc_det_id", 2, "product_id", 7, "product_expiration_expiration_date", "2027-02-01",
                "product_expiration_is_del", 0, "product_expiration_is_success", 1);
        insert("product_expiration", "task_id", 1, "task_proc_det_id", 2, "product_id", 8, "product_expiration_is_del", 0,
                "product_expiration_is_success", 0, "product_expiration_is_online", 0);
        // With third argument 1 a single row comes back, for product 7 only, since the product 8
        // row has its success flag at 0; column 0 holds that product's row count (2) and column 1
        // the product id (7).
        try (Cursor c = SQLActions.selectExpiration(1, 2, 1)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(2, c.getInt(0));
            assertEquals(7, c.getInt(1));
        }
        // Two of the three seeded rows are left, so this delete does not remove every row of task
        // 1 and detail 2.
        SQLActions.deleteExpiration(1, 2);
        assertEquals(2, count("product_expiration"));
    }

    @Test
    public void selectorsBindTheirValuesAndFillOnlyTheirColumns() {
        // Only this image matches task 1 and detail 2; the next row is under detail 3.
        insert("task_img", "task_id", 1, "task_proc_det_id", 2, "task_tag_id", ",3,", "task_img_uri", "file:///a.jpg", "task_img_is_online", 1);
        insert("task_img", "task_id", 1, "task_proc_det_id", 3, "task_img_uri", "file:///b.jpg");
        List<task_img> imgs = SQLActions.selectTaskImg("1", "2");
        assertEquals(1, imgs.size());
        assertEquals("file:///a.jpg", imgs.get(0).getTask_img_uri());
        // The stored online flag is 1 but the object reports 0, so the selector fills only the
        // columns it reads and leaves the rest at their defaults.
        assertEquals(0, imgs.get(0).getTask_img_is_online());

        insert("epaper", "epaper_id", 2, "epaper_is_del", 0);
        insert("epaper", "epaper_id", 1, "epaper_is_del", 0);
        insert("epaper", "epaper_id", 3, "epaper_is_del", 1);
        // The argument is appended to the query as extra SQL: an empty string keeps both
        // non-deleted epapers, and the added clause narrows them to epaper 2.
        assertEquals(2, SQLActions.selectEpaper("").size());
        assertEquals(1, SQLActions.selectEpaper("AND epaper_id > 1").size());

        insert("avm_time_manager", "task_id", 4, "avm_time_manager_id", 9, "avm_end_time", "", "avm_time_is_del", 0);
        insert("avm_time_manager", "task_id", 5, "avm_time_manager_id", 10, "avm_end_time", "10:00", "avm_time_is_del", 0);
        // Only the row with an empty end time comes back; its id is read by column name rather
        // than by position.
        try (Cursor c = SQLActions.selectAvmTimeManager()) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(9, c.getInt(c.getColumnIndex("avm_time_manager_id")));
        }
    }

    @Test
    public void applyPhotosComeWithTheirNotesAndDeleteAllWithoutConditionEmptiesTheTable() {
        insert("survey_answer_image_CP", "survey_answer_image_uri", "file:///c.jpg", "survey_answer_image_explan", "shelf");
        // The explanation comes back with the uri, so a photo's note is available without a second
        // query.
        List<survey_answer_image_CP> rows = SQLActions.selectSurveyAnswerImageCPUri();
        assertEquals("shelf", rows.get(0).getSurvey_answer_image_explan());
        // Given only a class and no condition, deleteAll empties the table.
        SQLActions.deleteAll(survey_answer_image_CP.class);
        assertEquals(0, count("survey_answer_image_CP"));
    }
}
