/*
 * Click listener bound to one FlowconFragment. Each click passes the clicked view to that
 * fragment's _lambda$flowcon_setting_dialog$61, and every lambdaFactory$ call builds a new
 * listener.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;


final class FlowconFragment$$Lambda$62 implements View.OnClickListener {
    private final FlowconFragment arg$1;

    private FlowconFragment$$Lambda$62(FlowconFragment flowconFragment) {
        this.arg$1 = flowconFragment;
    }

    /**
     * The constructor is private, so this is the only way to obtain a listener.
     */
    public static View.OnClickListener lambdaFactory$(FlowconFragment flowconFragment) {
        return new FlowconFragment$$Lambda$62(flowconFragment);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$flowcon_setting_dialog$61(view);
    }
}
