/*
 * Connects a click to _lambda$onPreExecute$0 on the FlowconFragment.Download2 object captured at
 * creation, passing along the clicked view.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;


final class FlowconFragment$Download2$$Lambda$1 implements View.OnClickListener {
    private final FlowconFragment.Download2 arg$1;

    private FlowconFragment$Download2$$Lambda$1(FlowconFragment.Download2 download2) {
        this.arg$1 = download2;
    }

    /**
     * Every call yields a new listener, tied to the given Download2 object through its final
     * field.
     */
    public static View.OnClickListener lambdaFactory$(FlowconFragment.Download2 download2) {
        return new FlowconFragment$Download2$$Lambda$1(download2);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$onPreExecute$0(view);
    }
}
