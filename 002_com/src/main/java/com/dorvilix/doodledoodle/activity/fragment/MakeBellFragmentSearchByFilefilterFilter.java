/*
 * File-name filter that passes each directory and name pair to the static
 * MakeBellFragment._lambda$searchByFilefilter$26 and returns its verdict.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import java.io.File;
import java.io.FilenameFilter;

final class MakeBellFragmentSearchByFilefilterFilter implements FilenameFilter {
    /**
     * The filter holds no state, so one shared instance is used; lambdaFactory$ returns this same
     * object on every call.
     */
    private static final MakeBellFragmentSearchByFilefilterFilter instance = new MakeBellFragmentSearchByFilefilterFilter();

    private MakeBellFragmentSearchByFilefilterFilter() {
    }

    public static FilenameFilter lambdaFactory$() {
        return instance;
    }

    @Override
    public boolean accept(File file, String str) {
        // Returning true keeps the named entry in the listing File produces with this filter, and
        // false drops it.
        return MakeBellFragment._lambda$searchByFilefilter$26(file, str);
    }
}
