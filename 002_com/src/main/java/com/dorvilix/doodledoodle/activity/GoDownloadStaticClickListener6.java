/*
 * Sends a click to the static ThemeDetailActivity._lambda$goDownload$5 with the dialog captured at
 * creation and the clicked view; it holds only the dialog, not the activity.
 */
package com.dorvilix.doodledoodle.activity;

import android.view.View;

import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;

final class GoDownloadStaticClickListener6 implements View.OnClickListener {
    private final CustomQuestionDialog dialog;

    private GoDownloadStaticClickListener6(CustomQuestionDialog customQuestionDialog) {
        this.dialog = customQuestionDialog;
    }

    /**
     * This is the only entry point, since the constructor is private; a new listener is returned
     * per call.
     */
    public static View.OnClickListener lambdaFactory$(CustomQuestionDialog customQuestionDialog) {
        return new GoDownloadStaticClickListener6(customQuestionDialog);
    }

    @Override
    public void onClick(View view) {
        ThemeDetailActivity._lambda$goDownload$5(this.dialog, view);
    }
}
