/*
 * Dialog button listener bound to one fragment; each press passes the dialog and the button index
 * to MakeBellFragment._lambda$showFinalAlert$19.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.content.DialogInterface;

final class MakeBellFragmentShowFinalAlertClick19 implements DialogInterface.OnClickListener {
    private final MakeBellFragment fragment;

    private MakeBellFragmentShowFinalAlertClick19(MakeBellFragment makeBellFragment) {
        this.fragment = makeBellFragment;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(MakeBellFragment makeBellFragment) {
        // Unlike the stateless alert listener, this one holds a fragment, so each call builds a
        // new instance.
        return new MakeBellFragmentShowFinalAlertClick19(makeBellFragment);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment._lambda$showFinalAlert$19(dialogInterface, i);
    }
}
