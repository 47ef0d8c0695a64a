/*
 * Reads and writes search keywords in SEARCH_HISTORY through the shared DbHelper. Saving runs
 * inside a DbTransaction, synchronously or not as the caller asks, optionally clearing the table
 * first. Every keyword in one call gets the same timestamp. Loading returns keywords newest first,
 * up to a given count.
 */
package com.belrarel.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.weiliu.library.db.DbTransaction;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDb {
    public static void saveSearchHistory(final List<String> history, final boolean append, boolean async) {
        final DbHelper helper = DbHelper.getInstance();
        helper.runInTransaction(new DbTransaction() {
            @Override
            public boolean doInTransaction(SQLiteDatabase db) {
                // One timestamp for the whole batch. Keywords saved together therefore tie on
                // last_time, and their order among themselves on load is not fixed by the ORDER
                // BY.
                long timestamp = System.currentTimeMillis();
                if (!append) {
                    db.execSQL("delete from " + SearchHistoryColumn.TABLE);
                }
                // The statement is compiled once and reused for each keyword, rebinding its
                // parameters per row.
                SQLiteStatement sql = helper.compileInsert(SearchHistoryColumn.TABLE, SearchHistoryColumn.values(), null);
                for (String keyword : history) {
                    // SQLite statement parameters are 1-based, so each column's enum ordinal is
                    // shifted by one: keyword is 1, last_time is 2.
                    sql.bindString(SearchHistoryColumn.keyword.ordinal() + 1, keyword);
                    sql.bindLong(SearchHistoryColumn.last_time.ordinal() + 1, timestamp);
                    sql.executeInsert();
                }
                return true;
            }

            @Override
            public boolean doOutsideTransaction(SQLiteDatabase db) {
                return false;
            }
        }, async);

    }

    public static List<String> loadSearchHistory(int maxCount) {
        final List<String> result = new ArrayList<>();
        String[] columns = new String[SearchHistoryColumn.values().length];
        for (int i = 0; i < columns.length; ++i) {
            columns[i] = SearchHistoryColumn.values()[i].name();
        }
        DbHelper helper = DbHelper.getInstance();
        // A distinct query with null columns selects every column, newest last_time first. The
        // limit is passed as text, for example maxCount 10 becomes "10".
        Cursor cursor = helper.getReadableDatabase().query(true, SearchHistoryColumn.TABLE, null, null, null, null, null, SearchHistoryColumn.last_time.name() + " DESC", "" + maxCount);
        // An empty table, or a null cursor, yields an empty list rather than null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String keyword = cursor.getString(cursor.getColumnIndex(SearchHistoryColumn.keyword.name()));
                    result.add(keyword);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }
}
