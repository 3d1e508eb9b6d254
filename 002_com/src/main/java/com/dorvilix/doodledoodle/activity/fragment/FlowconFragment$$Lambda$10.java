/*
 * Routes touch events from a view to a static FlowconFragment handler, along with a
 * GestureDetector captured when the listener is built; no fragment reference is kept.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class FlowconFragment$$Lambda$10 implements View.OnTouchListener {
    private final GestureDetector arg$1;

    private FlowconFragment$$Lambda$10(GestureDetector gestureDetector) {
        this.arg$1 = gestureDetector;
    }

    public static View.OnTouchListener lambdaFactory$(GestureDetector detector) {
        return new FlowconFragment$$Lambda$10(detector);
    }

    /**
     * Returns the handler's result unchanged; true tells the view that the touch was consumed.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return FlowconFragment._lambda$flowcon_setting_dialog$9(this.arg$1, view, motionEvent);
    }
}
