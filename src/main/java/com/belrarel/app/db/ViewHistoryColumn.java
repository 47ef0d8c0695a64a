/*
 * Describes the VIEW_HISTORY columns through ColumnDesc. It also supplies a trigger that keeps the
 * table near its 1000 most recent rows by last_time.
 */
package com.belrarel.app.db;

import android.database.sqlite.SQLiteDatabase;

import com.weiliu.library.db.Column;
import com.weiliu.library.db.ColumnDesc;

public enum ViewHistoryColumn implements Column {

    style(new ColumnDesc("INT", true, false)),
    id(new ColumnDesc("INT", true, false)),
    isGoods(new ColumnDesc("INT", true, false)),
    last_time(new ColumnDesc("LONG", false, true)),
    ;

    public static final int VERSION = 2;
    private static final int MAX_COUNT = 1000;
    public static final String TABLE = "VIEW_HISTORY";

    final ColumnDesc desc;

    ViewHistoryColumn(ColumnDesc desc) {
        this.desc = desc;
    }

    @Override
    public ColumnDesc getDesc() {
        return desc;
    }

    /**
     * VERSION is 2, so databases upgrading from version 0 or 1 get the trigger. From version 2
     * onward nothing runs here.
     */
    public static void createTriggers(SQLiteDatabase database, int oldVersion) {
        if (oldVersion < VERSION) {
            final String last_time = ViewHistoryColumn.last_time.name();
            // Example: after an insert that brings the table to 1001 rows, rows whose last_time
            // lies outside the 1000 largest values are deleted. Rows tied at the cut-off are kept.
            database.execSQL("CREATE TRIGGER " + TRIGGER_DELETE + " AFTER INSERT ON " + TABLE + " WHEN ( SELECT count(*) FROM " + TABLE + " ) > " + MAX_COUNT + " BEGIN " +
                    "DELETE FROM " + TABLE + " WHERE ( " + last_time + " NOT IN ( SELECT " + last_time + " FROM " + TABLE + " ORDER BY " + last_time + " DESC LIMIT " + MAX_COUNT + ")); END");
        }
    }

    private static final String TRIGGER_DELETE = "DELETE_OVERFLOW_VIEW_HISTORY_TRIGGER";
}
