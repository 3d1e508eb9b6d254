/*
 * Click listener that keeps only a CustomSearchDialog. Each click calls the static
 * FlowconFragment._lambda$onOptionsItemSelected$103 with that dialog and the view.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;

import com.dorvilix.doodledoodle.view.component.CustomSearchDialog;


final class FlowconFragment$$Lambda$81 implements View.OnClickListener {
    private final CustomSearchDialog arg$1;

    private FlowconFragment$$Lambda$81(CustomSearchDialog customSearchDialog) {
        this.arg$1 = customSearchDialog;
    }

    public static View.OnClickListener lambdaFactory$(CustomSearchDialog customSearchDialog) {
        return new FlowconFragment$$Lambda$81(customSearchDialog);
    }

    @Override
    public void onClick(View view) {
        // No fragment reference is held, because the static target needs only the captured dialog
        // and the view.
        FlowconFragment._lambda$onOptionsItemSelected$103(this.arg$1, view);
    }
}
