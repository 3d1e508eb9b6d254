/*
 * Dialog button listener that passes the dialog and the button index to the static
 * MakeBellFragment._lambda$showFinalAlert$15.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.content.DialogInterface;

final class MakeBellFragmentShowFinalAlertClick15 implements DialogInterface.OnClickListener {
    /**
     * No fragment is captured, so a single shared instance serves every dialog; lambdaFactory$
     * always returns it.
     */
    private static final MakeBellFragmentShowFinalAlertClick15 instance = new MakeBellFragmentShowFinalAlertClick15();

    private MakeBellFragmentShowFinalAlertClick15() {
    }

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MakeBellFragment._lambda$showFinalAlert$15(dialogInterface, i);
    }
}
