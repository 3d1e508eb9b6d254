/*
 * Click listener that captures a FlowconFragment and a CustomSelect_4_Dialog. Each click calls the
 * fragment's _lambda$favorite_button_click$99 with that dialog and the clicked view.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;

import com.dorvilix.doodledoodle.view.component.CustomSelect_4_Dialog;


final class FlowconFragment$$Lambda$77 implements View.OnClickListener {
    private final FlowconFragment arg$1;
    /**
     * This is the dialog given to lambdaFactory$. It is final, so the listener always refers to
     * the same dialog instance.
     */
    private final CustomSelect_4_Dialog arg$2;

    private FlowconFragment$$Lambda$77(FlowconFragment flowconFragment, CustomSelect_4_Dialog customSelect_4_Dialog) {
        this.arg$1 = flowconFragment;
        this.arg$2 = customSelect_4_Dialog;
    }

    public static View.OnClickListener lambdaFactory$(FlowconFragment flowconFragment, CustomSelect_4_Dialog customSelect_4_Dialog) {
        return new FlowconFragment$$Lambda$77(flowconFragment, customSelect_4_Dialog);
    }

    @Override
    public void onClick(View view) {
        // The dialog goes before the view, matching the target method's parameters.
        this.arg$1._lambda$favorite_button_click$99(this.arg$2, view);
    }
}
