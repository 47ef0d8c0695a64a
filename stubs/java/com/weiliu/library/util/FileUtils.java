/*
 * Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers.
 */
package com.weiliu.library.util;

import java.io.File;

/**
 * Deleting and sizing files and directories.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** Deletes the file, or the directory with its content; null is ignored. */
    public static void deleteFile(File file) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** The size in bytes of a file, or of the files in a directory (and below when recursive). */
    public static long getSize(File file, boolean recursive) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            if (child.isFile()) {
                size += child.length();
            } else if (recursive) {
                size += getSize(child, true);
            }
        }
        return size;
    }
}
