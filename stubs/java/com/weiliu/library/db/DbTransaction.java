/*
 * Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers.
 */
package com.weiliu.library.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Work run by a database helper: doInTransaction inside a transaction, committed when it returns
 * true; doOutsideTransaction after the transaction has ended.
 */
public interface DbTransaction {

    boolean doInTransaction(SQLiteDatabase db);

    boolean doOutsideTransaction(SQLiteDatabase db);
}
