/*
 * Click listener that keeps only a CustomQuestionDialog. Each click calls the static
 * FlowconFragment._lambda$null$93 with that dialog and the view.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;

import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;


final class FlowconFragment$$Lambda$86 implements View.OnClickListener {
    private final CustomQuestionDialog arg$1;

    private FlowconFragment$$Lambda$86(CustomQuestionDialog customQuestionDialog) {
        this.arg$1 = customQuestionDialog;
    }

    public static View.OnClickListener lambdaFactory$(CustomQuestionDialog customQuestionDialog) {
        return new FlowconFragment$$Lambda$86(customQuestionDialog);
    }

    @Override
    public void onClick(View view) {
        // No fragment instance is held, because the static target needs only the captured dialog
        // and the clicked view.
        FlowconFragment._lambda$null$93(this.arg$1, view);
    }
}
