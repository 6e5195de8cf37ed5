/*
 * Row model for the TBL_UNIQUE_VISITOR SQLite table. Its public fields mirror the columns, with id
 * holding _id. getCreateTableSql builds the schema and getTableName names the same table, and
 * nothing here reads or writes a database.
 */
package com.jalvotra.point.data;

public class DBUniqueVisitor {
    public long id;
    public String key;
    public String parameter;
    public long time;
    public String uuid;

    public DBUniqueVisitor() {
    }

    public static String getCreateTableSql() {
        // AUTOINCREMENT keeps _id increasing and never reused, which the delete-up-to-id cleanup
        // relies on. key and time are required, while parameter and uuid may be null.
        String sql = "CREATE TABLE IF NOT EXISTS " + "TBL_UNIQUE_VISITOR" + " (" + "'_id' "
                + "INTEGER PRIMARY KEY AUTOINCREMENT ," + "'key'" + " TEXT NOT NULL ," + "'parameter'" + " TEXT" + ","
                + "'time'" + " INTEGER NOT NULL ," + "'uuid'" + " TEXT" + ");";
        return sql;
    }

    /**
     * This must stay the same text as the table name in getCreateTableSql, which repeats it as its
     * own literal.
     */
    public String getTableName() {
        return "TBL_UNIQUE_VISITOR";
    }

    @Override
    public String toString() {
        return "DBUniqueVisitor{" +
                "id=" + id +
                ", key='" + key + '\'' +
                ", parameter='" + parameter + '\'' +
                ", time=" + time +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
