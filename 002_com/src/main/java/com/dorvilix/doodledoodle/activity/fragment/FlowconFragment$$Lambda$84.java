/*
 * Click listener that keeps a CustomQuestionDialog and a Context but no fragment. Each click calls
 * the static FlowconFragment._lambda$null$91 with the dialog, the context and the view.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.content.Context;
import android.view.View;

import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;


final class FlowconFragment$$Lambda$84 implements View.OnClickListener {
    private final CustomQuestionDialog arg$1;
    /**
     * This Context is captured when the listener is built and kept for as long as the listener is
     * referenced.
     */
    private final Context arg$2;

    private FlowconFragment$$Lambda$84(CustomQuestionDialog customQuestionDialog, Context context) {
        this.arg$1 = customQuestionDialog;
        this.arg$2 = context;
    }

    public static View.OnClickListener lambdaFactory$(CustomQuestionDialog customQuestionDialog, Context context) {
        return new FlowconFragment$$Lambda$84(customQuestionDialog, context);
    }

    @Override
    public void onClick(View view) {
        // The dialog goes first, then the context, then the view. This order must match the static
        // method's parameters.
        FlowconFragment._lambda$null$91(this.arg$1, this.arg$2, view);
    }
}
