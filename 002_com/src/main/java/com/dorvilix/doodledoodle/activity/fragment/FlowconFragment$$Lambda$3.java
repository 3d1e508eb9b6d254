/*
 * Sends touch events on a view to a handler on one captured FlowconFragment and returns the
 * boolean that the handler gives back.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.MotionEvent;
import android.view.View;

final class FlowconFragment$$Lambda$3 implements View.OnTouchListener {
    private final FlowconFragment arg$1;

    private FlowconFragment$$Lambda$3(FlowconFragment flowconFragment) {
        this.arg$1 = flowconFragment;
    }

    public static View.OnTouchListener lambdaFactory$(FlowconFragment $this) {
        return new FlowconFragment$$Lambda$3($this);
    }

    /**
     * A true result marks the touch as consumed, so the view's own onTouchEvent is not called for
     * it.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return this.arg$1._lambda$onCreateView$2(view, motionEvent);
    }
}
