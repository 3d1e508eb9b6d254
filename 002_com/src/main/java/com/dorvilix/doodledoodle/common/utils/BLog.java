/*
 * Static logging helpers keyed by a tag prefix, named after the android.util.Log levels. Only the
 * two e overloads that take a Throwable write anything, through Log.e; every other method returns
 * without output, so calls to them log nothing.
 */
package com.dorvilix.doodledoodle.common.utils;

import android.util.Log;

public class BLog {
    public static final void e(String prefix, String msg) {
    }

    public static final void e(final String prefix, final Throwable t) {
        Log.e(prefix, t.toString(), t);
    }

    public static final void e(String prefix, String msg, Throwable t) {
        Log.e(prefix, msg, t);
    }

    public static final void w(String prefix, String msg) {
    }

    public static final void w(String prefix, Throwable t) {
    }

    public static final void w(String prefix, String msg, Throwable t) {
    }

    public static final void i(String prefix, String msg) {
    }

    public static final void d(String prefix, String msg) {
    }

    public static final void v(String prefix, String msg) {
    }
}
