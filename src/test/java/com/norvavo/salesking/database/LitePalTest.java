package com.norvavo.salesking.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.norvavo.salesking.database.table.channel;
import com.norvavo.salesking.database.table.customer;
import com.norvavo.salesking.database.table.standard_capacity;
import com.norvavo.salesking.database.table.task_img;
import com.norvavo.salesking.database.table.task_process;
import com.norvavo.salesking.database.table.task_process_detail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class LitePalTest {

    public static void insert(String table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        Connector.getDatabase().insertOrThrow(table, null, values);
    }

    @Before
    public void setUp() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void everyMappingInLitepalXmlBecomesATableWithIdAndLowerCaseColumns() throws Exception {
        String xml;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("litepal.xml")) {
            xml = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        Matcher m = Pattern.compile("<mapping class=\"([\\w.]+)\"").matcher(xml);
        SQLiteDatabase db = Connector.getDatabase();
        int tables = 0;
        while (m.find()) {
            Class<?> c = Class.forName(m.group(1));
            Set<String> columns = new HashSet<>();
            try (Cursor info = db.rawQuery("PRAGMA table_info(" + c.getSimpleName() + ")", null)) {
                while (info.moveToNext()) columns.add(info.getString(1));
            }
            assertTrue(c.getName(), columns.contains("id"));
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    assertTrue(f.getName(), columns.contains(f.getName().toLowerCase()));
                }
            }
            tables++;
        }
        assertEquals(65, tables);
    }

    @Test
    public void saveInsertsOnceThenUpdatesTheSameRow() {
        task_process proc = new task_process();
        proc.setTask_proc_id(-1);
        proc.setTask_proc_name("a");
        proc.save();
        proc.setTask_proc_name("b");
        proc.save();
        try (Cursor c = DataSupport.findBySQL("SELECT task_proc_name, upload FROM task_process")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("b", c.getString(0));
            assertTrue(c.isNull(1)); // a null field is left out
        }
    }

    @Test
    public void whereGoesVerbatimAfterWhereWithItsArguments() {
        insert("channel", "ch_id", 1, "ch_name", "B", "ch_que", 2, "ch_is_del", 0);
        insert("channel", "ch_id", 2, "ch_name", "A", "ch_que", 1, "ch_is_del", 0);
        insert("channel", "ch_id", 3, "ch_name", "C", "ch_que", 0, "ch_is_del", 1);
        List<channel> list = DataSupport.where(" ch_is_del = 0 ORDER BY ch_que ").find(channel.class);
        assertEquals(2, list.size());
        assertEquals("A", list.get(0).getCh_name());
        assertEquals(1, DataSupport.where("ch_is_del = 0 AND ch_name = ?", "B").findFirst(channel.class).getCh_id());

        insert("standard_capacity", "avm_id", 4, "standard_capacity_time", 30, "standard_capacity_is_del", 0);
        insert("standard_capacity", "avm_id", 4, "standard_capacity_time", 30, "standard_capacity_is_del", 0);
        List<standard_capacity> capacities = DataSupport.where("avm_id = " + 4
                + " AND standard_capacity_is_del != 1 GROUP BY standard_capacity_time;").find(standard_capacity.class);
        assertEquals(1, capacities.size());
        assertEquals(30, capacities.get(0).getStandard_capacity_time());
    }

    @Test
    public void selectFillsOnlyTheNamedColumnsAndFindFirstGivesNullOnNoMatch() {
        insert("task_img", "task_id", 1, "task_img_uri", "file:///a.jpg", "task_img_is_online", 1);
        task_img img = DataSupport.select("task_img_uri").where("task_id = ?", "1").findFirst(task_img.class);
        assertEquals("file:///a.jpg", img.getTask_img_uri());
        assertEquals(0, img.getTask_img_is_online());
        assertNull(DataSupport.where("task_id = ?", "2").findFirst(task_img.class));
        assertTrue(DataSupport.where("task_id = ?", "2").find(task_img.class).isEmpty());
    }

    @Test
    public void updateAllWritesOnlyFieldsThatDifferFromDefaultsUnlessSetToDefault() {
        insert("task_process_detail", "task_proc_det_id", 5, "task_proc_det_status", 1, "task_isdone", 1, "upload", "1");
        task_process_detail detail = new task_process_detail();
        detail.setTask_proc_det_status(0);
        detail.setUpload("0");
        detail.updateAll("task_proc_det_id=?", "5");
        try (Cursor c = DataSupport.findBySQL("SELECT task_proc_det_status, task_isdone, upload FROM task_process_detail")) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
            assertEquals(1, c.getInt(1));
            assertEquals("0", c.getString(2));
        }
        detail.setToDefault("task_proc_det_status");
        detail.updateAll("task_proc_det_id=?", "5");
        try (Cursor c = DataSupport.findBySQL("SELECT task_proc_det_status, task_isdone FROM task_process_detail")) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
            assertEquals(1, c.getInt(1));
        }
    }

    @Test
    public void gsonCarriesOnlyTheTableFields() {
        insert("customer", "cust_id", 9, "cust_name", "Lin");
        customer row = DataSupport.where("cust_id = ?", "9").findFirst(customer.class);
        String json = new Gson().toJson(row);
        assertEquals("{\"cust_id\":9,\"ch_store_id\":0,\"cust_name\":\"Lin\",\"cust_is_del\":0}", json);
        assertEquals("Lin", new Gson().fromJson(json, customer.class).getCust_name());
    }
}
