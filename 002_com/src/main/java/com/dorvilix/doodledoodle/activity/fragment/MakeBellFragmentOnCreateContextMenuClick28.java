/*
 * Click listener that stores a fragment and a CustomSelect_2_Dialog when it is created and passes
 * both to MakeBellFragment._lambda$onCreateContextMenu$28 on every click.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;

import com.dorvilix.doodledoodle.view.component.CustomSelect_2_Dialog;

final class MakeBellFragmentOnCreateContextMenuClick28 implements View.OnClickListener {
    private final MakeBellFragment fragment;
    /**
     * This dialog reference is fixed when the listener is built, so each click reaches that same
     * dialog instance.
     */
    private final CustomSelect_2_Dialog dialog;

    private MakeBellFragmentOnCreateContextMenuClick28(MakeBellFragment makeBellFragment, CustomSelect_2_Dialog customSelect_2_Dialog) {
        this.fragment = makeBellFragment;
        this.dialog = customSelect_2_Dialog;
    }

    public static View.OnClickListener lambdaFactory$(MakeBellFragment makeBellFragment, CustomSelect_2_Dialog customSelect_2_Dialog) {
        return new MakeBellFragmentOnCreateContextMenuClick28(makeBellFragment, customSelect_2_Dialog);
    }

    @Override
    public void onClick(View view) {
        // The fragment method takes the stored dialog first, then the clicked view.
        this.fragment._lambda$onCreateContextMenu$28(this.dialog, view);
    }
}
