/*
 * Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers.
 */
package com.weiliu.library;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that is saved with the instance state and restored in onCreate. Values a Bundle
 * cannot hold, and final fields, are skipped.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Argument {
}
