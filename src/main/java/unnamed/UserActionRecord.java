/*
 * Holds one logged user action and the SQL for its TBL_USER_ACTION_LOG table, where _id is
 * assigned automatically, key and time are required, and info and uid may be null.
 */
package unnamed;

public class UserActionRecord implements Comparable{
    public long id;
    public int key;
    public String parameter;
    public long time;
    public long uid;

    @Override
    public String toString() {
        return "DBUserAction{" +
                "key=" + key +
                ", parameter='" + parameter + '\'' +
                ", time=" + time +
                ", uid=" + uid +
                ", id=" + id +
                '}';
    }

    public static String getCreateTableSql(){
        String sql = "CREATE TABLE IF NOT EXISTS "
                + "TBL_USER_ACTION_LOG"
                + " ("
                + "'_id' " + "INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "'key'" + " INTEGER NOT NULL ,"
                + "'info'" + " TEXT" + ","
                + "'time'" + " INTEGER NOT NULL ,"
                + "'uid'" + " INTEGER"
                + ");";

        return sql;
    }
    public String getTableName() {
        return "TBL_USER_ACTION_LOG";
    }

    /**
     * Gives -1 when this id is larger and 1 otherwise, so sorting puts higher ids first: ids 3 and
     * 5 sort as 5, 3.
     */
    public int compareById(UserActionRecord userAction){
        if(this.id>userAction.id) return -1;
        else return 1;
    }

    @Override
    public int compareTo(Object another) {
        return this.compareById((UserActionRecord) another);
    }
}
