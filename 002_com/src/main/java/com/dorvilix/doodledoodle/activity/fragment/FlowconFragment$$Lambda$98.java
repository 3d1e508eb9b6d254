/*
 * Captures one CustomQuestionDialog and forwards each click, with that dialog and the clicked
 * view, to the static FlowconFragment._lambda$null$65.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;

import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;


final class FlowconFragment$$Lambda$98 implements View.OnClickListener {
    private final CustomQuestionDialog arg$1;

    private FlowconFragment$$Lambda$98(CustomQuestionDialog customQuestionDialog) {
        this.arg$1 = customQuestionDialog;
    }

    /**
     * No fragment is needed because the target method is static, so only the dialog travels with
     * the listener.
     */
    public static View.OnClickListener lambdaFactory$(CustomQuestionDialog customQuestionDialog) {
        return new FlowconFragment$$Lambda$98(customQuestionDialog);
    }

    @Override
    public void onClick(View view) {
        FlowconFragment._lambda$null$65(this.arg$1, view);
    }
}
