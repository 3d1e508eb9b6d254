/*
 * Forwards View clicks to MakeBellFragment._lambda$null$8 and passes along the clicked view.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;

final class MakeBellFragmentNestedClick8 implements View.OnClickListener {
    private final MakeBellFragment fragment;

    private MakeBellFragmentNestedClick8(MakeBellFragment makeBellFragment) {
        this.fragment = makeBellFragment;
    }

    /**
     * Each call returns a new listener bound to the given fragment; the constructor is private.
     */
    public static View.OnClickListener lambdaFactory$(MakeBellFragment makeBellFragment) {
        return new MakeBellFragmentNestedClick8(makeBellFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment._lambda$null$8(view);
    }
}
