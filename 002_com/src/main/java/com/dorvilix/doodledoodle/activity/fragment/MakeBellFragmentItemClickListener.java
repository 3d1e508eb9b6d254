/*
 * Sends item clicks from an AdapterView to MakeBellFragment._lambda$onCreateView$1, passing the
 * parent, the clicked view, the position and the row id unchanged.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;
import android.widget.AdapterView;

final class MakeBellFragmentItemClickListener implements AdapterView.OnItemClickListener {
    private final MakeBellFragment fragment;

    private MakeBellFragmentItemClickListener(MakeBellFragment makeBellFragment) {
        this.fragment = makeBellFragment;
    }

    /**
     * Builds a new listener for each call, bound to the given fragment; the private constructor
     * makes this the only way to create one.
     */
    public static AdapterView.OnItemClickListener lambdaFactory$(MakeBellFragment makeBellFragment) {
        return new MakeBellFragmentItemClickListener(makeBellFragment);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        this.fragment._lambda$onCreateView$1(adapterView, view, i, j);
    }
}
