/*
 * Forwards View clicks to MakeBellFragment._lambda$loadFromFile$13 and passes along the clicked
 * view.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;

final class MakeBellFragmentOnLoadFromFileClick13 implements View.OnClickListener {
    private final MakeBellFragment fragment;

    private MakeBellFragmentOnLoadFromFileClick13(MakeBellFragment makeBellFragment) {
        this.fragment = makeBellFragment;
    }

    /**
     * Each call builds a new listener bound to the given fragment; the private constructor makes
     * this the only way to create one.
     */
    public static View.OnClickListener lambdaFactory$(MakeBellFragment makeBellFragment) {
        return new MakeBellFragmentOnLoadFromFileClick13(makeBellFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment._lambda$loadFromFile$13(view);
    }
}
