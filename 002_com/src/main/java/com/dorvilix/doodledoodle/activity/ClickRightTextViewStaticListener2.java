/*
 * Routes a click to the static ThemeDetailActivity._lambda$clickRightTextView$1 with the captured
 * dialog and the clicked view; it holds no activity reference, only the dialog.
 */
package com.dorvilix.doodledoodle.activity;

import android.view.View;

import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;

final class ClickRightTextViewStaticListener2 implements View.OnClickListener {
    private final CustomQuestionDialog dialog;

    private ClickRightTextViewStaticListener2(CustomQuestionDialog customQuestionDialog) {
        this.dialog = customQuestionDialog;
    }

    /**
     * The constructor is private, so each call here creates a fresh listener around the given
     * dialog.
     */
    public static View.OnClickListener lambdaFactory$(CustomQuestionDialog customQuestionDialog) {
        return new ClickRightTextViewStaticListener2(customQuestionDialog);
    }

    @Override
    public void onClick(View view) {
        ThemeDetailActivity._lambda$clickRightTextView$1(this.dialog, view);
    }
}
