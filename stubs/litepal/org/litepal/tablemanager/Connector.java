// Stand-in for LitePal 1.x org.litepal.tablemanager.Connector: opens the database that
// assets/litepal.xml describes and creates a table per mapping class.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Connector {

    private static Context context;
    private static SQLiteDatabase database;

    public static synchronized void init(Context appContext) {
        if (database != null) {
            database.close();
            database = null;
        }
        context = appContext;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(Context) was not called");
            }
            database = open();
        }
        return database;
    }

    private static SQLiteDatabase open() {
        String dbName = null;
        int version = 1;
        final List<Class<?>> classes = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                if ("dbname".equals(parser.getName())) {
                    dbName = parser.getAttributeValue(null, "value");
                } else if ("version".equals(parser.getName())) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                } else if ("mapping".equals(parser.getName())) {
                    classes.add(Class.forName(parser.getAttributeValue(null, "class")));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("litepal.xml cannot be read", e);
        }
        if (!dbName.endsWith(".db")) dbName += ".db";
        return new SQLiteOpenHelper(context, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db, classes);
            }

            // LitePal's own upgrade also drops columns and tables that are no longer mapped and
            // changes column types. Here an upgrade, like a first create, only adds the tables and
            // columns that are missing.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                createTables(db, classes);
            }
        }.getWritableDatabase();
    }

    // New tables are created, and columns missing from existing ones are added.
    private static void createTables(SQLiteDatabase db, List<Class<?>> classes) {
        for (Class<?> c : classes) {
            String table = DataSupport.tableName(c);
            Map<String, String> columns = DataSupport.columnTypes(c);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
                    + " (id integer primary key autoincrement");
            for (Map.Entry<String, String> col : columns.entrySet()) {
                sql.append(", ").append(col.getKey()).append(' ').append(col.getValue());
            }
            db.execSQL(sql.append(")").toString());
            try (Cursor info = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
                while (info.moveToNext()) {
                    columns.remove(info.getString(info.getColumnIndex("name")).toLowerCase());
                }
            }
            for (Map.Entry<String, String> col : columns.entrySet()) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + col.getKey() + " " + col.getValue());
            }
        }
    }
}
