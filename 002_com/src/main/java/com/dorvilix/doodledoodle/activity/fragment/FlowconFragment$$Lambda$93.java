/*
 * Calls the captured fragment's _lambda$null$77 on each click, supplying the CustomQuestionDialog
 * stored at creation and then the clicked view.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;

import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;


final class FlowconFragment$$Lambda$93 implements View.OnClickListener {
    private final CustomQuestionDialog arg$1;
    private final FlowconFragment arg$2;

    /**
     * The factory and constructor take the fragment first, yet it is stored in arg$2 and the
     * dialog in arg$1; keep both orders in step when editing.
     */
    private FlowconFragment$$Lambda$93(FlowconFragment flowconFragment, CustomQuestionDialog customQuestionDialog) {
        this.arg$2 = flowconFragment;
        this.arg$1 = customQuestionDialog;
    }

    public static View.OnClickListener lambdaFactory$(FlowconFragment flowconFragment, CustomQuestionDialog customQuestionDialog) {
        return new FlowconFragment$$Lambda$93(flowconFragment, customQuestionDialog);
    }

    @Override
    public void onClick(View view) {
        this.arg$2._lambda$null$77(this.arg$1, view);
    }
}
