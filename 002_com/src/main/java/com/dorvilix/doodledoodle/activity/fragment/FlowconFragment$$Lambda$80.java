/*
 * Click listener that captures a FlowconFragment and a CustomSearchDialog. Each click calls the
 * fragment's _lambda$onOptionsItemSelected$102 with that dialog and the clicked view.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;

import com.dorvilix.doodledoodle.view.component.CustomSearchDialog;


final class FlowconFragment$$Lambda$80 implements View.OnClickListener {
    private final FlowconFragment arg$1;
    /**
     * This is the search dialog supplied to lambdaFactory$. It is final, so every click refers to
     * the same dialog.
     */
    private final CustomSearchDialog arg$2;

    private FlowconFragment$$Lambda$80(FlowconFragment flowconFragment, CustomSearchDialog customSearchDialog) {
        this.arg$1 = flowconFragment;
        this.arg$2 = customSearchDialog;
    }

    public static View.OnClickListener lambdaFactory$(FlowconFragment flowconFragment, CustomSearchDialog customSearchDialog) {
        return new FlowconFragment$$Lambda$80(flowconFragment, customSearchDialog);
    }

    @Override
    public void onClick(View view) {
        // The dialog comes before the view, matching the target method's parameters.
        this.arg$1._lambda$onOptionsItemSelected$102(this.arg$2, view);
    }
}
