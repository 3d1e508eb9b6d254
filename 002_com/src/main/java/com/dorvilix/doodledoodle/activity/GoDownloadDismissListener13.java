/*
 * Hands a dialog dismissal to ThemeDetailActivity._lambda$goDownload$12, giving it the
 * DialogInterface that was closed.
 */
package com.dorvilix.doodledoodle.activity;

import android.content.DialogInterface;

final class GoDownloadDismissListener13 implements DialogInterface.OnDismissListener {
    private final ThemeDetailActivity activity;

    private GoDownloadDismissListener13(ThemeDetailActivity themeDetailActivity) {
        this.activity = themeDetailActivity;
    }

    /**
     * The private constructor leaves this factory as the only way in; each call binds a new
     * listener to the given activity.
     */
    public static DialogInterface.OnDismissListener lambdaFactory$(ThemeDetailActivity themeDetailActivity) {
        return new GoDownloadDismissListener13(themeDetailActivity);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.activity._lambda$goDownload$12(dialogInterface);
    }
}
