/*
 * Sends every click to the static FlowconFragment._lambda$flowcon_setting_dialog$8, so no fragment
 * or other state is captured.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;


final class FlowconFragment$$Lambda$9 implements View.OnClickListener {
    /**
     * The listener holds no state, so one shared instance serves all callers, and lambdaFactory$
     * returns this same object each time.
     */
    private static final FlowconFragment$$Lambda$9 instance = new FlowconFragment$$Lambda$9();

    private FlowconFragment$$Lambda$9() {
    }

    public static View.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        FlowconFragment._lambda$flowcon_setting_dialog$8(view);
    }
}
