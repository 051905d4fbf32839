package com.norvavo.salesking.utils;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkUtilsTest {

    @Test
    public void eachWorkRowGetsTheNextTemporaryIdAndWaitsForUpload() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        WorkUtils.InsertWork(0, "2001", 1, 15, "", 0, "");
        WorkUtils.InsertWork(0, "1003", 2, 15, "task_id", -4, "");
        try (Cursor c = DataSupport.findBySQL("SELECT work_id, work_type_code, work_kind, user_id, work_ref_key,"
                + " work_ref_id, upload FROM work ORDER BY id")) {
            c.moveToFirst();
            assertEquals(-1, c.getInt(0));
            assertEquals("2001", c.getString(1));
            c.moveToNext();
            assertEquals(-2, c.getInt(0));
            assertEquals(2, c.getInt(2));
            assertEquals(15, c.getInt(3));
            assertEquals("task_id", c.getString(4));
            assertEquals(-4, c.getInt(5));
            assertEquals(0, c.getInt(6));
        }
    }
}
