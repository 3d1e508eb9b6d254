/*
 * Turns a click on a view into a call to ThemeDetailActivity's _lambda$clickRightTextView$0, which
 * receives the dialog and string captured when the listener was built, together with the clicked
 * view.
 */
package com.dorvilix.doodledoodle.activity;

import android.view.View;

import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;

final class ClickRightTextViewListener1 implements View.OnClickListener {
    private final ThemeDetailActivity activity;
    private final CustomQuestionDialog dialog;
    private final String text;

    private ClickRightTextViewListener1(ThemeDetailActivity themeDetailActivity, CustomQuestionDialog customQuestionDialog, String str) {
        this.activity = themeDetailActivity;
        this.dialog = customQuestionDialog;
        this.text = str;
    }

    /**
     * The constructor is private, so this factory is the only entry point; the three values are
     * stored as given and read again on every click.
     */
    public static View.OnClickListener lambdaFactory$(ThemeDetailActivity themeDetailActivity, CustomQuestionDialog customQuestionDialog, String str) {
        return new ClickRightTextViewListener1(themeDetailActivity, customQuestionDialog, str);
    }

    @Override
    public void onClick(View view) {
        this.activity._lambda$clickRightTextView$0(this.dialog, this.text, view);
    }
}
