/*
 * Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers.
 */
package com.weiliu.library.json;

/**
 * Marks a data class that is read from and written to JSON by field name.
 */
public interface JsonInterface {
}
