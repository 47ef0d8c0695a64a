/*
 * Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers.
 */
package com.weiliu.library.db;

/**
 * How a column is declared: its SQL type, whether it is part of the primary key, and whether it is
 * indexed.
 */
public class ColumnDesc {

    public final String type;
    public final boolean primaryKey;
    public final boolean indexed;

    public ColumnDesc(String type, boolean primaryKey, boolean indexed) {
        this.type = type;
        this.primaryKey = primaryKey;
        this.indexed = indexed;
    }

    /** CREATE TABLE and CREATE INDEX statements for a table made of these columns. */
    public static String[] createTableSql(String table, Column[] columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        StringBuilder keys = new StringBuilder();
        StringBuilder indexes = new StringBuilder();
        for (Column column : columns) {
            ColumnDesc desc = column.getDesc();
            sql.append(column.name()).append(' ').append(desc.type).append(", ");
            if (desc.primaryKey) {
                keys.append(keys.length() == 0 ? "" : ", ").append(column.name());
            }
            if (desc.indexed) {
                indexes.append("CREATE INDEX IF NOT EXISTS ").append(table).append('_').append(column.name())
                        .append(" ON ").append(table).append(" (").append(column.name()).append(");");
            }
        }
        sql.append("PRIMARY KEY (").append(keys).append("))");
        return (sql + ";" + indexes).split(";");
    }
}
