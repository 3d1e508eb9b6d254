/*
 * Forwards View clicks to MakeBellFragment._lambda$onCreateView$2 and passes along the clicked
 * view.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;

final class MakeBellFragmentOnCreateViewClick2 implements View.OnClickListener {
    private final MakeBellFragment fragment;

    private MakeBellFragmentOnCreateViewClick2(MakeBellFragment makeBellFragment) {
        this.fragment = makeBellFragment;
    }

    /**
     * Each call builds a new listener bound to the given fragment; the private constructor makes
     * this the only way to create one.
     */
    public static View.OnClickListener lambdaFactory$(MakeBellFragment makeBellFragment) {
        return new MakeBellFragmentOnCreateViewClick2(makeBellFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment._lambda$onCreateView$2(view);
    }
}
