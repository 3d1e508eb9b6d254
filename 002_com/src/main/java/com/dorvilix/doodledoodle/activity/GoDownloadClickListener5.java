/*
 * Passes a click to ThemeDetailActivity._lambda$goDownload$4 along with the dialog captured at
 * construction, so the handler gets both the dialog that was showing and the view that was
 * clicked.
 */
package com.dorvilix.doodledoodle.activity;

import android.view.View;

import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;

final class GoDownloadClickListener5 implements View.OnClickListener {
    private final ThemeDetailActivity activity;
    private final CustomQuestionDialog dialog;

    private GoDownloadClickListener5(ThemeDetailActivity themeDetailActivity, CustomQuestionDialog customQuestionDialog) {
        this.activity = themeDetailActivity;
        this.dialog = customQuestionDialog;
    }

    /**
     * This factory is the only way to create an instance because the constructor is private; it
     * returns a new listener on each call.
     */
    public static View.OnClickListener lambdaFactory$(ThemeDetailActivity themeDetailActivity, CustomQuestionDialog customQuestionDialog) {
        return new GoDownloadClickListener5(themeDetailActivity, customQuestionDialog);
    }

    @Override
    public void onClick(View view) {
        this.activity._lambda$goDownload$4(this.dialog, view);
    }
}
