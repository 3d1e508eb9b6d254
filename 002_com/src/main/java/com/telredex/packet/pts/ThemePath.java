package com.telredex.packet.pts;

import com.dorvilix.doodledoodle.common.utils.FileUtils;

import java.io.File;

/** File work on the lock-screen theme folders. */
public class ThemePath {

    /** Deletes the file, or the folder with everything in it. */
    public static void deleteRecursive(File fileOrDirectory) {
        FileUtils.deleteRecursive(fileOrDirectory);
    }
}
