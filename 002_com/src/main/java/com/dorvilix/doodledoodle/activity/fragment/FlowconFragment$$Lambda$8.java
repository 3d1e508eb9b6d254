/*
 * Stateless click listener. Each click calls the static
 * FlowconFragment._lambda$flowcon_setting_dialog$7 with the view.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;


final class FlowconFragment$$Lambda$8 implements View.OnClickListener {
    /**
     * It holds no fields, so one shared instance, created when the class loads, serves every
     * caller of lambdaFactory$.
     */
    private static final FlowconFragment$$Lambda$8 instance = new FlowconFragment$$Lambda$8();

    private FlowconFragment$$Lambda$8() {
    }

    public static View.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        FlowconFragment._lambda$flowcon_setting_dialog$7(view);
    }
}
