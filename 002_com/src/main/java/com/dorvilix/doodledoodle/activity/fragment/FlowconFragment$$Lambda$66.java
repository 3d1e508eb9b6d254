/*
 * Click listener that captures a FlowconFragment, a CustomQuestionDialog, two ints and a Context
 * when it is built. Each click hands them to the fragment's _lambda$goDownload$83, followed by the
 * clicked view.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.content.Context;
import android.view.View;

import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;


final class FlowconFragment$$Lambda$66 implements View.OnClickListener {
    private final FlowconFragment arg$1;
    private final CustomQuestionDialog arg$2;
    /**
     * The two ints are fixed at creation, so a click always sees the values given to
     * lambdaFactory$, not any later ones.
     */
    private final int arg$3;
    private final int arg$4;
    private final Context arg$5;

    private FlowconFragment$$Lambda$66(FlowconFragment flowconFragment, CustomQuestionDialog customQuestionDialog, int i, int i2, Context context) {
        this.arg$1 = flowconFragment;
        this.arg$2 = customQuestionDialog;
        this.arg$3 = i;
        this.arg$4 = i2;
        this.arg$5 = context;
    }

    public static View.OnClickListener lambdaFactory$(FlowconFragment flowconFragment, CustomQuestionDialog customQuestionDialog, int i, int i2, Context context) {
        return new FlowconFragment$$Lambda$66(flowconFragment, customQuestionDialog, i, i2, context);
    }

    @Override
    public void onClick(View view) {
        // The arguments go in the order they were captured (dialog, i, i2, context), which must
        // match the parameter order of _lambda$goDownload$83.
        this.arg$1._lambda$goDownload$83(this.arg$2, this.arg$3, this.arg$4, this.arg$5, view);
    }
}
