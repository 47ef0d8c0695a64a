/*
 * Opens one shared SQLite database through SQLiteOpenHelper, builds its tables and triggers from
 * the two column definitions, compiles INSERT statements for them and runs work inside
 * transactions. The schema version is the higher of the two table versions. onCreate reuses the
 * upgrade path from version 0, so a fresh install and an upgrade create tables the same way.
 */
package com.belrarel.app.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;

import com.weiliu.library.RootApplication;
import com.weiliu.library.db.Column;
import com.weiliu.library.db.ColumnDesc;
import com.weiliu.library.db.DbTransaction;

/**
 * The app's database: the search history and view history tables with their triggers.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String NAME = "gyq.db";
    /**
     * Raising either table's version raises the database version, which makes SQLiteOpenHelper
     * call onUpgrade on existing databases.
     */
    private static final int VERSION = Math.max(SearchHistoryColumn.VERSION, ViewHistoryColumn.VERSION);

    private static DbHelper sInstance;

    /**
     * Lazily builds one instance on the application context; synchronized so two threads cannot
     * both create one.
     */
    public static synchronized DbHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DbHelper();
        }
        return sInstance;
    }

    private DbHelper() {
        super(RootApplication.getAppContext(), NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        onUpgrade(db, 0, VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: with SearchHistoryColumn.VERSION 1 and ViewHistoryColumn.VERSION 2, an upgrade
        // from 1 creates only the view history table, and a fresh install creates both. Triggers
        // are handed oldVersion on every call.
        if (oldVersion < SearchHistoryColumn.VERSION) {
            createTable(db, SearchHistoryColumn.TABLE, SearchHistoryColumn.values());
        }
        if (oldVersion < ViewHistoryColumn.VERSION) {
            createTable(db, ViewHistoryColumn.TABLE, ViewHistoryColumn.values());
        }
        SearchHistoryColumn.createTriggers(db, oldVersion);
        ViewHistoryColumn.createTriggers(db, oldVersion);
    }

    private static void createTable(SQLiteDatabase db, String table, Column[] columns) {
        for (String sql : ColumnDesc.createTableSql(table, columns)) {
            db.execSQL(sql);
        }
    }

    /** An INSERT with one parameter per column in their order; onConflict defaults to REPLACE. */
    public SQLiteStatement compileInsert(String table, Column[] columns, String onConflict) {
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (Column column : columns) {
            names.append(names.length() == 0 ? "" : ",").append(column.name());
            values.append(values.length() == 0 ? "?" : ",?");
        }
        // Example: columns a, b, c and a null onConflict give INSERT OR REPLACE INTO t (a,b,c)
        // VALUES (?,?,?).
        return getWritableDatabase().compileStatement("INSERT OR " + (onConflict == null ? "REPLACE" : onConflict)
                + " INTO " + table + " (" + names + ") VALUES (" + values + ")");
    }

    public void runInTransaction(final DbTransaction transaction, boolean async) {
        if (!async) {
            runInTransaction(transaction);
            return;
        }
        // The serial executor runs queued transactions one at a time, in submission order, off the
        // calling thread; the call resolves to the private one-argument overload.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                runInTransaction(transaction);
            }
        });
    }

    private synchronized void runInTransaction(DbTransaction transaction) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Returning false leaves the transaction unmarked, so endTransaction rolls it back. An
            // exception also rolls back and skips doOutsideTransaction.
            if (transaction.doInTransaction(db)) {
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
        }
        // Runs after the commit or rollback, whichever happened, with the transaction already
        // closed.
        transaction.doOutsideTransaction(db);
    }
}
