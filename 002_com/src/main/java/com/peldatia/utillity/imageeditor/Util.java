package com.peldatia.utillity.imageeditor;

import java.io.Closeable;

/** Small helpers of the image editor. */
public class Util {

    /** Closes the stream and ignores any error (for finally blocks). */
    public static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Throwable t) {
            // nothing to do
        }
    }
}
