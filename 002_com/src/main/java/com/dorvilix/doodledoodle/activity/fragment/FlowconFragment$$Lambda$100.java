/*
 * Forwards a click to a static FlowconFragment handler and passes it the CustomQuestionDialog
 * captured at creation, together with the clicked view.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;

import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;

final class FlowconFragment$$Lambda$100 implements View.OnClickListener {
    /**
     * This is the only state held, so one listener always acts on the same dialog.
     */
    private final CustomQuestionDialog arg$1;

    private FlowconFragment$$Lambda$100(CustomQuestionDialog customQuestionDialog) {
        this.arg$1 = customQuestionDialog;
    }

    public static View.OnClickListener lambdaFactory$(CustomQuestionDialog dialog) {
        return new FlowconFragment$$Lambda$100(dialog);
    }

    public void onClick(View view) {
        FlowconFragment._lambda$null$67(this.arg$1, view);
    }
}
