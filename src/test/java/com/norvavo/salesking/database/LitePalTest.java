package com.norvavo.salesking.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.tablemanager.Connector;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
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
}
