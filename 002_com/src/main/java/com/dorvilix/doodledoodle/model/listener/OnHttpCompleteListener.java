/*
 * Receives the finished AsyncTask and its untyped result, so one listener can tell tasks apart.
 */
package com.dorvilix.doodledoodle.model.listener;

import android.os.AsyncTask;

public interface OnHttpCompleteListener {
    void onHttpCompleteListener(AsyncTask task, Object obj);
}
