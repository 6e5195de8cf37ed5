/*
 * Stores log records in a local SQLite table named montor_log and returns them in batches,
 * implementing IMLogStore. Each operation borrows the database from the inner SqliteHelper through
 * getWritableDatabase and returns it with releaseDatabase. The helper's reference count keeps one
 * connection open while any operation is running and closes it after the last one finishes. All
 * methods except trimOldest are synchronized on the store instance, so inserts, reads, counts and
 * deletes run one at a time. Most operations catch their own failures and report them through the
 * return value (false, 0 or a shorter list) instead of throwing.
 */
package com.lanrovan.android.logsdk.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrovan.android.logsdk.model.MLog;
import com.lanrovan.android.logsdk.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MLogSqliteStore implements IMLogStore
{
    private SqliteHelper helper;
    /**
     * Filled by String.format with the table, the order column and a row limit. For example,
     * ("montor_log", "time", 20) gives SELECT * FROM montor_log ORDER BY time ASC LIMIT 20.
     */
    private String querySql = "SELECT * FROM %s ORDER BY %s ASC LIMIT %d";
    private String countSql = "SELECT count(*) FROM %s";
    /**
     * The inner select picks the N lowest ids. AUTOINCREMENT ids only grow, so these are the
     * earliest inserted rows, and a limit of 1000 removes the thousand oldest rows.
     */
    private String trimSql = "DELETE FROM montor_log where id in ( select id from montor_log " + " ORDER BY id ASC LIMIT %d )";

    @Override
    public List fetch(int limit)
    {
        // Delegates to readLogs, so the rows come back oldest time first and there are at most
        // limit of them.
        return readLogs(limit);
    }

    public MLogSqliteStore(Context context)
    {
        helper = new SqliteHelper(context);
    }

    @Override
    public synchronized boolean insertLogs(List<MLog> logs)
    {
        // A null or empty batch counts as success, and the database is never opened.
        if (logs == null || logs.size() == 0)
        {
            return true;
        }
        boolean flag = false;
        SQLiteDatabase db = null;
        try
        {
            db = helper.getWritableDatabase();
            if (db != null)
            {
                // All inserts share one transaction, so the batch is committed once rather than
                // once per row.
                db.beginTransaction();
                flag = true;
                for (int i = 0; i < logs.size(); i++)
                {
                    MLog log = logs.get(i);
                    // Null entries are skipped and do not change the result.
                    if (null != log)
                    {
                        ContentValues value = new ContentValues();
                        String type = log.getType();
                        value.put("type", type);
                        String content = log.getContent();
                        value.put("content", content);
                        value.put("time", log.getTime());
                        // insert returns -1 when SQLite rejects the row. The loop stops at the
                        // first such row and the method reports false.
                        long ret = db.insert("montor_log", "", value);
                        if (ret == -1)
                        {
                            flag = false;
                            break;
                        }
                    }
                }
            }
            else
            {
                // No database could be opened, so flag stays false.
                Log.debug("MLogSqliteStore", "db is null");
            }
        }
        catch (Throwable t)
        {
            return flag;
        }
        finally
        {
            if (db != null)
            {
                try
                {
                    db.setTransactionSuccessful();
                }
                catch (Throwable tt)
                {
                }
                try
                {
                    db.endTransaction();
                }
                catch (Throwable ttt)
                {
                }
            }
            // This runs on every path, including the return inside the catch, so the reference
            // taken at the start goes back to the helper's count.
            helper.releaseDatabase(db);
        }
        return flag;
    }

    @Override
    public synchronized int deleteLogs(List<MLog> logs)
    {
        int count = 0;
        if (logs == null || logs.size() == 0)
        {
            return count;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null)
        {
            try
            {
                db.beginTransaction();
                for (int i = 0; i < logs.size(); i++)
                {
                    // Each record is deleted by id in its own statement. An id that is already
                    // gone, such as a duplicate in the list, affects no row and is not counted, so
                    // the result can be smaller than logs.size().
                    long ret = db.delete("montor_log", "id=?", new String[] { "" + logs.get(i).getId() });
                    if (ret > 0)
                    {
                        count++;
                    }
                }
            }
            finally
            {
                if (db != null)
                {
                    try
                    {
                        db.setTransactionSuccessful();
                    }
                    catch (Throwable tt)
                    {
                    }
                    try
                    {
                        db.endTransaction();
                    }
                    catch (Throwable ttt)
                    {
                    }
                }
                helper.releaseDatabase(db);
            }
        }
        return count;
    }

    public synchronized ArrayList<MLog> readLogs(int limit)
    {
        ArrayList<MLog> logList = null;
        try
        {
            // A zero or negative limit returns an empty list without opening the database, and it
            // keeps the capacity passed below non-negative.
            if (limit <= 0)
            {
                return new ArrayList<MLog>();
            }
            logList = new ArrayList<MLog>(limit);
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db != null)
            {
                // The time column is declared TEXT, so SQLite orders its values as text. Values
                // with the same number of digits therefore sort numerically.
                String query = String.format(querySql, "montor_log", "time", limit);
                Cursor cursor = null;
                try
                {
                    cursor = db.rawQuery(query, null);
                    // Errors while reading are swallowed, so the caller gets whichever rows were
                    // read before the failure.
                    while (cursor != null && cursor.moveToNext())
                    {
                        MLog log = new MLog();
                        // Columns are looked up by name and must match the schema created in
                        // SqliteHelper.onCreate.
                        log.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        log.setType(cursor.getString(cursor.getColumnIndex("type")));
                        String content = cursor.getString(cursor.getColumnIndex("content"));
                        log.setContent(content);
                        log.setTime(cursor.getString(cursor.getColumnIndex("time")));
                        logList.add(log);
                    }
                }
                catch (Throwable tt)
                {
                }
                finally
                {
                    // The cursor is closed before the reference is released, so the last holder
                    // does not close the connection while the cursor is still open.
                    closeCursor(cursor);
                    helper.releaseDatabase(db);
                }
            }
        }
        catch (Throwable t)
        {
        }
        return logList;
    }

    @Override
    public synchronized int count2()
    {
        int count = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null)
        {
            Cursor cursor = null;
            try
            {
                // count(*) returns one row with one column, which is read with moveToFirst and
                // index 0. Any error leaves the count at 0.
                String countStr = String.format(countSql, "montor_log");
                cursor = db.rawQuery(countStr, null);
                if (cursor != null)
                {
                    cursor.moveToFirst();
                    count = cursor.getInt(0);
                }
            }
            catch (Throwable t)
            {
            }
            finally
            {
                closeCursor(cursor);
                helper.releaseDatabase(db);
            }
        }
        return count;
    }

    @Override
    public synchronized void deleteBefore(String field, String boundary)
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null)
        {
            try
            {
                // The column name becomes part of the SQL text, and only the boundary is bound as
                // an argument. MLogStoreMgr passes "time" and a millisecond timestamp string, so
                // rows whose time compares lower are removed.
                db.delete("montor_log", field + " < ?", new String[] { String.valueOf(boundary) });
            }
            catch (Throwable t)
            {
            }
            finally
            {
                helper.releaseDatabase(db);
            }
        }
    }

    @Override
    public void trimOldest(int howMany)
    {
        // A zero or negative count does nothing. Otherwise, SQLite errors are ignored.
        if (howMany > 0)
        {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db != null)
            {
                try
                {
                    // For example, howMany 1000 deletes the rows with the 1000 lowest ids.
                    String delSql = String.format(trimSql, howMany);
                    db.execSQL(delSql);
                }
                catch (Throwable t)
                {
                }
                finally
                {
                    helper.releaseDatabase(db);
                }
            }
        }
    }

    /**
     * Errors from close are ignored, so cleanup in a finally block cannot throw.
     */
    private void closeCursor(Cursor cursor)
    {
        if (cursor != null)
        {
            try
            {
                cursor.close();
            }
            catch (Throwable t)
            {
            }
        }
    }

    /**
     * Opens monitor.db and shares a single SQLiteDatabase among overlapping callers by counting
     * references.
     */
    class SqliteHelper extends SQLiteOpenHelper
    {
        /**
         * Counts the callers currently holding the database. Both methods that change it are
         * synchronized on the helper.
         */
        private AtomicInteger refCount = new AtomicInteger();
        /**
         * The one open connection. It is non-null between the first acquire and the last release.
         */
        private SQLiteDatabase database;

        SqliteHelper(Context context)
        {
            super(context, "monitor.db", null, 1);
        }

        @Override
        public void onOpen(SQLiteDatabase db)
        {
            Cursor cursor = null;
            try
            {
                cursor = db.rawQuery("PRAGMA journal_mode=DELETE", null);
            }
            catch (Throwable e)
            {
            }
            finally
            {
                closeCursor(cursor);
            }
            super.onOpen(db);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // Because id is AUTOINCREMENT, ids only increase, which lets trimOldest treat the
            // lowest ids as the oldest rows.
            String createDBSql = "CREATE TABLE IF NOT EXISTS montor_log (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                                 + "type TEXT,content TEXT, time TEXT)";
            db.execSQL(createDBSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {

        }

        // reference-counted: the database is opened by the first user and closed by the last one
        @Override
        public synchronized SQLiteDatabase getWritableDatabase()
        {
            try
            {
                // Only the first caller opens the connection, and later callers get the same
                // instance. For example, two overlapping calls raise the count to 2, and the
                // connection closes only after both have released it.
                if (refCount.incrementAndGet() == 1)
                {
                    database = super.getWritableDatabase();

                }
            }
            catch (Throwable t)
            {
                // A failed open undoes the increment so the count still matches the holders. The
                // method then returns the current field, which may be null, and every caller
                // checks for that.
                refCount.decrementAndGet();
            }
            return database;
        }

        public synchronized void releaseDatabase(SQLiteDatabase db)
        {
            try
            {
                // A null db is ignored, so callers whose open failed can still call this without
                // unbalancing the count.
                if (db != null && refCount.decrementAndGet() == 0 && database != null)
                {
                    database.close();
                    database = null;
                }
            }
            catch (Throwable t)
            {
            }
        }
    }
}
