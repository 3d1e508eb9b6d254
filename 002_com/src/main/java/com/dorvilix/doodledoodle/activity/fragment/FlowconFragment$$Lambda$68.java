/*
 * Click listener that captures a FlowconFragment and a CustomQuestionDialog. Each click calls the
 * fragment's _lambda$goDownload$85 with that dialog and the clicked view.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;

import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;


final class FlowconFragment$$Lambda$68 implements View.OnClickListener {
    private final FlowconFragment arg$1;
    /**
     * This is the dialog passed to lambdaFactory$. It stays the same for the listener's lifetime,
     * because the field is final.
     */
    private final CustomQuestionDialog arg$2;

    private FlowconFragment$$Lambda$68(FlowconFragment flowconFragment, CustomQuestionDialog customQuestionDialog) {
        this.arg$1 = flowconFragment;
        this.arg$2 = customQuestionDialog;
    }

    public static View.OnClickListener lambdaFactory$(FlowconFragment flowconFragment, CustomQuestionDialog customQuestionDialog) {
        return new FlowconFragment$$Lambda$68(flowconFragment, customQuestionDialog);
    }

    @Override
    public void onClick(View view) {
        // The dialog goes first and the view second, matching the target method's parameters.
        this.arg$1._lambda$goDownload$85(this.arg$2, view);
    }
}
