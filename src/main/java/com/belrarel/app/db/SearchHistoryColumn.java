/*
 * Describes the two SEARCH_HISTORY columns through ColumnDesc. It also supplies a trigger that
 * trims the table to its newest rows after each insert.
 */
package com.belrarel.app.db;

import android.database.sqlite.SQLiteDatabase;

import com.weiliu.library.db.Column;
import com.weiliu.library.db.ColumnDesc;

public enum SearchHistoryColumn implements Column {

    keyword(new ColumnDesc("TEXT COLLATE UNICODE", true, false)),
    last_time(new ColumnDesc("LONG", false, true)),
    ;
    public static final int VERSION = 1;
    private static final int MAX_COUNT = 50;
    public static final String TABLE = "SEARCH_HISTORY";

    final ColumnDesc desc;

    SearchHistoryColumn(ColumnDesc desc) {
        this.desc = desc;
    }

    @Override
    public ColumnDesc getDesc() {
        return desc;
    }

    /**
     * Creates the trigger only when upgrading from below VERSION (1). A fresh database at version
     * 0 gets it, and later opens skip it.
     */
    public static void createTriggers(SQLiteDatabase database, int oldVersion) {
        if (oldVersion < VERSION) {
            final String last_time = SearchHistoryColumn.last_time.name();
            // Once the count exceeds 50, the trigger deletes rows whose last_time is not among the
            // 50 largest. Rows sharing a cut-off timestamp all survive, so more than 50 can
            // remain.
            database.execSQL("CREATE TRIGGER " + TRIGGER_DELETE + " AFTER INSERT ON " + TABLE + " WHEN ( SELECT count(*) FROM " + TABLE + " ) > " + MAX_COUNT + " BEGIN " +
                    "DELETE FROM " + TABLE + " WHERE ( " + last_time + " NOT IN ( SELECT " + last_time + " FROM " + TABLE + " ORDER BY " + last_time + " DESC LIMIT " + MAX_COUNT + ")); END");
        }
    }

    private static final String TRIGGER_DELETE = "DELETE_OVERFLOW_SEARCH_HISTORY_TRIGGER";
}
