/*
 * Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers.
 */
package com.weiliu.library.db;

/**
 * A table column, implemented by enums whose constant names are the column names.
 */
public interface Column {

    String name();

    ColumnDesc getDesc();
}
