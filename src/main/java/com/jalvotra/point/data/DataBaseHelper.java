/*
 * An SQLiteOpenHelper for the point database with two tables, the user action log and unique
 * visitors. Each table has an insert, a query for all rows and a delete of every row up to an id.
 * Every data method is synchronized on the helper, so calls from different threads run one at a
 * time. Callers upload the query result and then delete up to the highest id they sent, so rows
 * inserted after the query survive.
 */
package com.jalvotra.point.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrovan.lib.common.assist.Log;

import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {

    public DataBaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("PointSDK", DBUserAction.getCreateTableSql());
        Log.d("PointSDK", DBUniqueVisitor.getCreateTableSql());
        // A fresh install creates both tables at once.
        db.execSQL(DBUserAction.getCreateTableSql());
        db.execSQL(DBUniqueVisitor.getCreateTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("PointSDK", String.valueOf(oldVersion));
        // Only the step from 1 to 2 is handled; it adds the visitor table that version 1 lacked,
        // and any other pair of versions changes nothing.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL(DBUniqueVisitor.getCreateTableSql());
        }
    }

    public synchronized void insertVisitor(DBUniqueVisitor visitor) {
        final ContentValues cv = new ContentValues();
        cv.put("key", visitor.key);
        cv.put("parameter", visitor.parameter);
        cv.put("time", visitor.time);
        cv.put("uuid", visitor.uuid);
        // getReadableDatabase normally returns the same writable database, so the insert can
        // succeed; its return value, -1 on failure, is not checked.
        this.getReadableDatabase().insert(visitor.getTableName(), null, cv);
    }

    public synchronized List<DBUniqueVisitor> queryVisitors() {
        final String sql = "SELECT * FROM TBL_UNIQUE_VISITOR";
        // There is no ORDER BY, so row order is not fixed; callers take the largest id rather than
        // the last row.
        Cursor c = this.getReadableDatabase().rawQuery(sql, null);
        List<DBUniqueVisitor> visitors = new ArrayList<>();

        // A null cursor yields an empty list.
        if (c == null) {
            return visitors;
        }

        try {
            if (c.moveToFirst()) {
                do {
                    DBUniqueVisitor visitor = new DBUniqueVisitor();

                    // If a column is missing, getColumnIndex gives -1 and the read throws; the
                    // catch below then returns the rows read so far.
                    String key = c.getString(c.getColumnIndex("key"));
                    String parameter = c.getString(c.getColumnIndex("parameter"));
                    long time = c.getLong(c.getColumnIndex("time"));
                    String uuid = c.getString(c.getColumnIndex("uuid"));

                    long id = c.getLong(c.getColumnIndex("_id"));

                    visitor.key = key;
                    visitor.parameter = parameter;
                    visitor.time = time;
                    visitor.uuid = uuid;
                    visitor.id = id;

                    visitors.add(visitor);

                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // Errors are only printed, and the caller receives a partial or empty list.
            e.printStackTrace();
        } finally {
            // The cursor is closed on both the normal and the error path.
            c.close();
        }

        return visitors;
    }

    public synchronized void deleteVisitors(long id) {
        // The id is a long placed directly in the SQL; an id of 0 removes nothing, because
        // AUTOINCREMENT ids start at 1.
        String sql = "DELETE FROM TBL_UNIQUE_VISITOR"
                + " WHERE _id <= " + id;

        this.getReadableDatabase().execSQL(sql);
    }

    public synchronized void insertUserAction(DBUserAction userAction) {
        ContentValues cv = new ContentValues();
        // These column names match DBUserAction.getCreateTableSql, where the parameter is stored
        // in info.
        cv.put("key", userAction.actionKey);
        cv.put("info", userAction.parameter);
        cv.put("time", userAction.time);
        cv.put("uid", userAction.uid);

        this.getReadableDatabase().insert(userAction.getTableName(), null, cv);
    }

    public synchronized List<DBUserAction> queryUserActions() {
        final String sql = "SELECT * FROM TBL_USER_ACTION_LOG";
        Cursor c = this.getReadableDatabase().rawQuery(sql, null);
        List<DBUserAction> userActions = new ArrayList<>();

        if (c == null) {
            return userActions;
        }

        try {
            if (c.moveToFirst()) {
                do {
                    DBUserAction userAction = new DBUserAction();

                    int key = c.getInt(c.getColumnIndex("key"));
                    String info = c.getString(c.getColumnIndex("info"));
                    long time = c.getLong(c.getColumnIndex("time"));
                    long uid = c.getLong(c.getColumnIndex("uid"));

                    long id = c.getLong(c.getColumnIndex("_id"));

                    userAction.actionKey = key;
                    userAction.parameter = info;
                    userAction.time = time;
                    userAction.uid = uid;
                    userAction.id = id;

                    userActions.add(userAction);

                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            c.close();
        }

        return userActions;
    }

    public synchronized void deleteUserActions(long id) {
        // Same cut-off rule as deleteVisitors: every row with _id up to and including the given id
        // is removed.
        String sql = "DELETE FROM TBL_USER_ACTION_LOG"
                + " WHERE _id <= " + id;

        this.getReadableDatabase().execSQL(sql);
    }
}
