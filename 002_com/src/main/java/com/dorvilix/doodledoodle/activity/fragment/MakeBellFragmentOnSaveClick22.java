/*
 * Click listener that stores a fragment, a CustomSelect_4_Dialog and a string when it is created,
 * then passes them to MakeBellFragment._lambda$onSave$22 on every click.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;

import com.dorvilix.doodledoodle.view.component.CustomSelect_4_Dialog;

final class MakeBellFragmentOnSaveClick22 implements View.OnClickListener {
    private final MakeBellFragment fragment;
    private final CustomSelect_4_Dialog dialog;
    /**
     * Set once at construction, so every click sends the string given to lambdaFactory$, even if
     * the source of that value changes later.
     */
    private final String text;

    private MakeBellFragmentOnSaveClick22(MakeBellFragment makeBellFragment, CustomSelect_4_Dialog customSelect_4_Dialog, String str) {
        this.fragment = makeBellFragment;
        this.dialog = customSelect_4_Dialog;
        this.text = str;
    }

    public static View.OnClickListener lambdaFactory$(MakeBellFragment makeBellFragment, CustomSelect_4_Dialog customSelect_4_Dialog, String str) {
        return new MakeBellFragmentOnSaveClick22(makeBellFragment, customSelect_4_Dialog, str);
    }

    @Override
    public void onClick(View view) {
        // Arguments are passed in the order dialog, stored string, clicked view.
        this.fragment._lambda$onSave$22(this.dialog, this.text, view);
    }
}
