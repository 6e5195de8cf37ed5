/*
 * Keeps report bodies in one SQLite table, montor_log, with autoincrement id, type, content and
 * time columns, and implements the DAO the log manager uses. Every operation acquires the database
 * through DbHelper's reference-counted getWritableDatabase and hands it back with release. The
 * connection therefore stays open while any caller holds it and closes when the count returns to
 * zero. Most methods are synchronized on the store and swallow exceptions, returning false, zero,
 * or an empty or partial list.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SqliteLogStore implements ReportDao {
    private static final String DBANME = "monitor.db";
    private static final int DBVERSION = 1;

    private DbHelper dbHelper;

    private String querySql = "SELECT * FROM %s ORDER BY %s ASC LIMIT %d";
    private String countSql = "SELECT count(*) FROM %s";
    /**
     * Removes the given number of rows with the smallest ids; with 10 rows and a count of 3, the 7
     * newest by id remain.
     */
    private String deleteSql = "DELETE FROM montor_log where id in ( select id from montor_log  ORDER BY id ASC LIMIT %d )";

    protected SqliteLogStore(Context context) {
        dbHelper = new DbHelper(context);
    }

    @Override
    public synchronized boolean saveReports(List<ReportBody> reportBodies) {
        // Null or empty input counts as success without touching the database.
        if (null == reportBodies || reportBodies.size() == 0) {
            return true;
        }

        boolean b = false;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            if (db != null) {
                db.beginTransaction();
                // b starts true, so a list made only of null entries reports success; the first
                // insert returning -1 sets it false and stops the loop.
                b = true;
                for (int i = 0; i < reportBodies.size(); i++) {
                    ReportBody reportBody = reportBodies.get(i);

                    if (reportBody != null) {
                        ContentValues values = new ContentValues();
                        values.put("type", reportBody.getExtra());
                        values.put("content", reportBody.encodeUtf8());
                        values.put("time", reportBody.getTimestamp());

                        long id = db.insert("montor_log", "", values);
                        b = id == -1 ? false : true;
                        if (!b) {
                            break;
                        }
                    }
                }
            } else {
                MonitorLog.debug("MLogSqliteStore", "db is null");
            }
        } catch (Throwable e) {
        } finally {
            if (db != null) {
                try {
                    // setTransactionSuccessful runs whether or not an insert failed, so rows
                    // inserted earlier in the loop are committed.
                    db.setTransactionSuccessful();
                } catch (Throwable e2) {
                }

                try {
                    db.endTransaction();
                } catch (Throwable e2) {
                }
            }
            // release ignores a null db, so a failed acquire does not lower the count again.
            dbHelper.release(db);
        }
        return b;
    }

    @Override
    public synchronized int deleteReports(List<ReportBody> reportBodies) {
        int result = 0;
        if (null == reportBodies || reportBodies.size() == 0) {
            return result;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                for (int i = 0; i < reportBodies.size(); i++) {
                    // Each id comes from getCode, which queryLogs fills from the id column; only
                    // deletes that removed a row are counted, so 20 bodies with 2 already gone
                    // return 18.
                    int ret = db.delete("montor_log", "id=?", new String[]{reportBodies.get(i).getCode() + ""});
                    result = ret <= 0 ? result : result + 1;
                }
            } finally {
                try {
                    db.setTransactionSuccessful();
                } catch (Throwable e) {
                }
                try {
                    db.endTransaction();
                } catch (Throwable e) {
                }
                dbHelper.release(db);
            }
        }
        return result;
    }

    @Override
    public List loadReports(int nums) {
        return queryLogs(nums);
    }

    public synchronized ArrayList<ReportBody> queryLogs(int nums) {
        ArrayList<ReportBody> result = null;
        try {
            // A non-positive count returns an empty list without opening the database.
            if (nums <= 0) {
                return new ArrayList<ReportBody>();
            }

            result = new ArrayList<ReportBody>(nums);

            Cursor cursor = null;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                String table = "montor_log";
                // With nums 20 this becomes SELECT * FROM montor_log ORDER BY time ASC LIMIT 20;
                // time is a TEXT column, so rows come in text order of that value.
                String sql = String.format(querySql, table, "time", nums);
                try {
                    cursor = db.rawQuery(sql, null);
                    // An error while reading ends the loop and returns the rows read so far.
                    while (cursor != null && cursor.moveToNext()) {
                        ReportBody reportBody = new ReportBody();
                        reportBody.setCode(cursor.getInt(cursor.getColumnIndex("id")));
                        reportBody.setExtra(cursor.getString(cursor.getColumnIndex("type")));
                        reportBody.setText(cursor.getString(cursor.getColumnIndex("content")));
                        reportBody.setTimestamp(cursor.getString(cursor.getColumnIndex("time")));
                        result.add(reportBody);
                    }
                } catch (Throwable e) {
                } finally {
                    closeCursor(cursor);
                    dbHelper.release(db);
                }
            }
        } catch (Throwable e) {
        }

        return result;
    }

    @Override
    public synchronized int count2() {
        int size = 0;

        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            String table = "montor_log";
            String sql = String.format(countSql, table);
            try {
                cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    // count(*) yields exactly one row, so its first column holds the total.
                    cursor.moveToFirst();
                    size = cursor.getInt(0);
                }
            } catch (Throwable e) {
            } finally {
                closeCursor(cursor);
                dbHelper.release(db);
            }
        }

        return size;
    }

    @Override
    public synchronized void saveSetting(String key, String value) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            try {
                // Deletes log rows whose key column is below value; LogManager passes "time" and a
                // millisecond cutoff. The key is joined into the SQL text, while the value is
                // bound as an argument.
                db.delete("montor_log", key + " < ?", new String[]{String.valueOf(value)});
            } catch (Throwable e) {
            } finally {
                dbHelper.release(db);
            }
        }
    }

    @Override
    public void trimTo(int nums) {
        // A count of zero or less does nothing; unlike the other writers, this method is not
        // synchronized on the store.
        if (nums > 0) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                try {
                    db.execSQL(String.format(deleteSql, nums));
                } catch (Throwable e1) {
                } finally {
                    dbHelper.release(db);
                }
            }
        }
    }

    class DbHelper extends SQLiteOpenHelper {
        private SQLiteDatabase database;
        /**
         * Number of callers currently holding the shared connection.
         */
        private AtomicInteger refCount = new AtomicInteger();

        DbHelper(Context context) {
            super(context, DBANME, null, DBVERSION);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("PRAGMA journal_mode=DELETE", null);
            } catch (Throwable e1) {
            } finally {
                closeCursor(cursor);
            }

            super.onOpen(db);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created; with version 1 and an empty
            // onUpgrade, the schema is not altered afterwards.
            db.execSQL("CREATE TABLE IF NOT EXISTS montor_log (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT,content TEXT, time TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        // Shared connection, opened on the first acquire and closed when the last user releases it
        @Override
        public synchronized SQLiteDatabase getWritableDatabase() {
            try {
                // Only the first holder opens the database, and later holders get the same object.
                // A failed open undoes the increment and returns whatever database holds, which is
                // null on a first open.
                if (refCount.incrementAndGet() == 1) {
                    database = super.getWritableDatabase();
                }
            } catch (Throwable e) {
                refCount.decrementAndGet();
            }
            return database;
        }

        public synchronized void release(SQLiteDatabase db) {
            try {
                if (db != null) {
                    // The last release closes and clears the connection, so the next acquire opens
                    // it again.
                    if (refCount.decrementAndGet() == 0) {
                        if (null != database) {
                            database.close();
                            database = null;
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable e1) {
            }
        }
    }
}
