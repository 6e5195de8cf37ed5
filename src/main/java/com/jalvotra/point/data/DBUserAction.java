/*
 * A row model for TBL_USER_ACTION_LOG that supplies the table's create statement and name.
 * DataBaseHelper maps actionKey, parameter, time and uid to the columns key, info, time and uid,
 * and fills id from _id. Sorting puts the highest ids first.
 */
package com.jalvotra.point.data;

public class DBUserAction implements Comparable {

    public int actionKey;

    public String parameter;

    public long time;

    public long uid;

    public long id;

    @Override
    public int compareTo(Object another) {
        // Comparing with an object that is not a DBUserAction throws ClassCastException from this
        // cast.
        return compareById((DBUserAction) another);
    }

    @Override
    public String toString() {
        return "DBUserAction{" +
                "key=" + actionKey +
                ", parameter='" + parameter + '\'' +
                ", time=" + time +
                ", uid=" + uid +
                ", id=" + id +
                '}';
    }

    public static String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS TBL_USER_ACTION_LOG ('_id' INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "'key' INTEGER NOT NULL ," +
                "'info' TEXT," +
                "'time' INTEGER NOT NULL ," +
                "'uid' INTEGER);";
    }

    public String getTableName(){
        return "TBL_USER_ACTION_LOG";
    }

    // 按id降序排列
    public int compareById (DBUserAction actionLog) {
        // Never returns 0: id 5 against 3 gives -1, so 5 sorts first, and equal ids give 1.
        return (this.id > actionLog.id) ? -1 : 1;
    }
}
