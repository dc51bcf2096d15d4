/*
 * Stand-in for LitePal's model base class (org.litepal.crud.DataSupport), which no registry here
 * serves. Each model class gets a table named after it, with a column per declared field (int as
 * INTEGER, anything else as TEXT) and an id; values are always bound as parameters.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.LitePal;

public class DataSupport {

    /** The row's id; 0 until the first save inserts the row. */
    private long baseObjId;

    /** Inserts the record the first time and updates its row after that. */
    public boolean save() {
        try {
            SQLiteDatabase db = database(getClass());
            ContentValues values = new ContentValues();
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (field.getType() == int.class) {
                    values.put(field.getName(), (Integer) value);
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
            if (baseObjId == 0) {
                baseObjId = db.insert(table(getClass()), null, values);
                return baseObjId != -1;
            }
            return db.update(table(getClass()), values, "id = ?", new String[]{String.valueOf(baseObjId)}) == 1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The first condition is the WHERE clause, the rest are the values bound to its '?'s. */
    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    /** Deletes every row of the model's table that matches the conditions, as in where(). */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return database(modelClass).delete(table(modelClass), clause(conditions), arguments(conditions));
    }

    public static class Query {
        private final String[] conditions;
        private String limit;

        Query(String[] conditions) {
            this.conditions = conditions;
        }

        public Query limit(int value) {
            limit = String.valueOf(value);
            return this;
        }

        /** The matching rows in the order they were stored, each with every field filled. */
        public <T> List<T> find(Class<T> modelClass) {
            List<T> records = new ArrayList<>();
            try (Cursor cursor = database(modelClass).query(table(modelClass), null, clause(conditions),
                    arguments(conditions), null, null, "id", limit)) {
                while (cursor.moveToNext()) {
                    T record = modelClass.getDeclaredConstructor().newInstance();
                    ((DataSupport) record).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                    for (Field field : columns(modelClass)) {
                        int index = cursor.getColumnIndexOrThrow(field.getName());
                        field.set(record, field.getType() == int.class ? cursor.getInt(index) : cursor.getString(index));
                    }
                    records.add(record);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return records;
        }
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** The app's database, with the model's table made on first use. */
    private static SQLiteDatabase database(Class<?> modelClass) {
        // A table already present keeps its columns, since only CREATE TABLE IF NOT EXISTS is
        // issued; LitePal instead builds tables from litepal.xml and adds new columns on a version
        // bump.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(modelClass))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            // Only int and String fields work: other types are written as their toString() text
            // and cannot be set back from a string, unlike LitePal, which maps long, double,
            // boolean, Date and more to their own columns.
            sql.append(", ").append(field.getName()).append(field.getType() == int.class ? " INTEGER" : " TEXT");
        }
        SQLiteDatabase db = LitePal.getDatabase();
        db.execSQL(sql.append(")").toString());
        return db;
    }

    private static String clause(String[] conditions) {
        return conditions.length > 0 ? conditions[0] : null;
    }

    private static String[] arguments(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }
}
