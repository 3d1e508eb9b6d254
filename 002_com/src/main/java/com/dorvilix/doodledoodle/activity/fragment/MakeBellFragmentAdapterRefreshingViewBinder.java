/*
 * Lets a SimpleCursorAdapter hand its view binding to the fragment: each setViewValue call goes
 * unchanged to MakeBellFragment._lambda$adapterRefreshing$25.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;

final class MakeBellFragmentAdapterRefreshingViewBinder implements SimpleCursorAdapter.ViewBinder {
    private final MakeBellFragment fragment;

    private MakeBellFragmentAdapterRefreshingViewBinder(MakeBellFragment makeBellFragment) {
        this.fragment = makeBellFragment;
    }

    /**
     * Each call builds a new binder tied to the given fragment; the constructor is private, so
     * this is the only way to get one.
     */
    public static SimpleCursorAdapter.ViewBinder lambdaFactory$(MakeBellFragment makeBellFragment) {
        return new MakeBellFragmentAdapterRefreshingViewBinder(makeBellFragment);
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int i) {
        // A true result tells SimpleCursorAdapter the view is already bound; false lets the
        // adapter bind the column itself.
        return this.fragment._lambda$adapterRefreshing$25(view, cursor, i);
    }
}
