package com.telredex.packet.pts;

import java.io.File;

/** File work on the lock-screen theme folders. */
public class ThemePath {

    /** Deletes the file, or the folder with everything in it. */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory == null) {
            return;
        }
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        fileOrDirectory.delete();
    }
}
