/*
 * Sends key events from a View to MakeBellFragment._lambda$onCreateView$0 and returns its result
 * as the listener's answer.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.KeyEvent;
import android.view.View;

final class MakeBellFragmentKeyListener implements View.OnKeyListener {
    private final MakeBellFragment fragment;

    private MakeBellFragmentKeyListener(MakeBellFragment makeBellFragment) {
        this.fragment = makeBellFragment;
    }

    public static View.OnKeyListener lambdaFactory$(MakeBellFragment makeBellFragment) {
        return new MakeBellFragmentKeyListener(makeBellFragment);
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Returning true tells the framework the key event was consumed, so it is not dispatched
        // further.
        return this.fragment._lambda$onCreateView$0(view, i, keyEvent);
    }
}
