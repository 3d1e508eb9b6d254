/*
 * Key listener that captures a FlowconFragment and a CustomSearchDialog. Each key event is passed
 * to the fragment's _lambda$onOptionsItemSelected$101 together with the view, key code and
 * KeyEvent.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.KeyEvent;
import android.view.View;

import com.dorvilix.doodledoodle.view.component.CustomSearchDialog;


final class FlowconFragment$$Lambda$79 implements View.OnKeyListener {
    private final FlowconFragment arg$1;
    private final CustomSearchDialog arg$2;

    private FlowconFragment$$Lambda$79(FlowconFragment flowconFragment, CustomSearchDialog customSearchDialog) {
        this.arg$1 = flowconFragment;
        this.arg$2 = customSearchDialog;
    }

    public static View.OnKeyListener lambdaFactory$(FlowconFragment flowconFragment, CustomSearchDialog customSearchDialog) {
        return new FlowconFragment$$Lambda$79(flowconFragment, customSearchDialog);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // The boolean comes straight from the fragment method. Under View.OnKeyListener, true
        // tells the view the event was consumed, and false lets normal key handling continue.
        return this.arg$1._lambda$onOptionsItemSelected$101(this.arg$2, view, keyCode, keyEvent);
    }
}
