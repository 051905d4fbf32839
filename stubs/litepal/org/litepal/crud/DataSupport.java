// Stand-in for LitePal 1.x org.litepal.crud.DataSupport: the members this app calls, on
// android.database.sqlite. Table = class simple name, column = field name, both lower-cased,
// plus LitePal's own "id" column.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DataSupport {

    transient long baseObjId;
    private transient List<String> fieldsToSetToDefault = new ArrayList<>();

    public static Cursor findBySQL(String... sql) {
        return Connector.getDatabase().rawQuery(sql[0], args(sql));
    }

    public static ClusterQuery select(String... columns) {
        ClusterQuery query = new ClusterQuery();
        query.columns = columns;
        return query;
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new ClusterQuery().find(modelClass);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Connector.getDatabase().delete(tableName(modelClass), clause(conditions), args(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        if (values.size() == 0) return 0;
        return Connector.getDatabase().update(tableName(modelClass), values, clause(conditions), args(conditions));
    }

    /** Inserts the row, or updates it when this object was read or saved before; nulls are left out. */
    public synchronized boolean save() {
        ContentValues values = values(false);
        String table = tableName(getClass());
        if (baseObjId > 0 && Connector.getDatabase().update(table, values, "id = ?",
                new String[]{String.valueOf(baseObjId)}) > 0) {
            return true;
        }
        long id = Connector.getDatabase().insert(table, null, values);
        if (id == -1) return false;
        baseObjId = id;
        return true;
    }

    /** Makes updateAll write this field's default value, which it otherwise leaves out. */
    public void setToDefault(String fieldName) {
        fieldsToSetToDefault.add(fieldName);
    }

    /** Writes only the fields whose value differs from a new object's, to every row that matches. */
    public synchronized int updateAll(String... conditions) {
        return updateAll(getClass(), values(true), conditions);
    }

    private ContentValues values(boolean changedOnly) {
        ContentValues values = new ContentValues();
        try {
            Object fresh = changedOnly ? getClass().getDeclaredConstructor().newInstance() : null;
            for (Field f : fields(getClass())) {
                Object v = f.get(this);
                if (changedOnly) {
                    Object d = f.get(fresh);
                    if (fieldsToSetToDefault.contains(f.getName())) v = d;
                    else if (v != null && v.equals(d)) continue;
                }
                if (v == null) continue;
                String col = columnName(f);
                if (v instanceof Double || v instanceof Float) values.put(col, ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(col, ((Number) v).longValue());
                else if (v instanceof Boolean) values.put(col, (Boolean) v ? 1 : 0);
                else values.put(col, v.toString());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    static <T> List<T> query(Class<T> modelClass, String[] columns, String[] conditions) {
        String cols = columns == null || columns.length == 0 ? "*" : String.join(",", columns) + ",id";
        String sql = "SELECT " + cols + " FROM " + tableName(modelClass);
        if (clause(conditions) != null) sql += " WHERE " + conditions[0];
        List<T> rows = new ArrayList<>();
        try (Cursor c = Connector.getDatabase().rawQuery(sql, args(conditions))) {
            List<Field> fields = fields(modelClass);
            while (c.moveToNext()) {
                T row = modelClass.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(columnName(f));
                    if (i != -1 && !c.isNull(i)) f.set(row, read(c, i, f.getType()));
                }
                int id = c.getColumnIndex("id");
                if (id != -1) ((DataSupport) row).baseObjId = c.getLong(id);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private static Object read(Cursor c, int i, Class<?> type) {
        if (type == int.class || type == Integer.class) return c.getInt(i);
        if (type == long.class || type == Long.class) return c.getLong(i);
        if (type == double.class || type == Double.class) return c.getDouble(i);
        if (type == float.class || type == Float.class) return c.getFloat(i);
        if (type == boolean.class || type == Boolean.class) return c.getInt(i) == 1;
        return c.getString(i);
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.US);
    }

    /** Column name to SQLite type, in field order. */
    public static Map<String, String> columnTypes(Class<?> modelClass) {
        Map<String, String> columns = new LinkedHashMap<>();
        for (Field f : fields(modelClass)) {
            Class<?> t = f.getType();
            columns.put(columnName(f), t == String.class ? "text"
                    : t == double.class || t == Double.class || t == float.class || t == Float.class ? "real" : "integer");
        }
        return columns;
    }

    private static String columnName(Field f) {
        return f.getName().toLowerCase(Locale.US);
    }

    /**
     * LitePal maps only fields of its supported basic types and treats model and list fields as
     * associations. This stub takes every non-static, non-transient, non-synthetic field declared
     * below DataSupport as a column, so values() writes other types by toString and no associated
     * rows are saved or loaded.
     */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    /**
     * LitePal checks that the count of ? marks in conditions[0] matches the arguments after it and
     * throws when they differ; this stub passes both to SQLite unchecked.
     */
    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
