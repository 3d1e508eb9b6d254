/*
 * Dismiss listener bound to one FlowconFragment. When a dialog it is registered on is dismissed,
 * it passes that DialogInterface to the fragment's _lambda$favorite_button_click$100.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.content.DialogInterface;


final class FlowconFragment$$Lambda$78 implements DialogInterface.OnDismissListener {
    private final FlowconFragment arg$1;

    private FlowconFragment$$Lambda$78(FlowconFragment flowconFragment) {
        this.arg$1 = flowconFragment;
    }

    /**
     * The constructor is private, so each call here returns a new listener tied to the given
     * fragment.
     */
    public static DialogInterface.OnDismissListener lambdaFactory$(FlowconFragment flowconFragment) {
        return new FlowconFragment$$Lambda$78(flowconFragment);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.arg$1._lambda$favorite_button_click$100(dialogInterface);
    }
}
