/*
 * Forwards a click to ThemeDetailActivity._lambda$onActivityResult$21, passing only the clicked
 * view; no other state is captured.
 */
package com.dorvilix.doodledoodle.activity;

import android.view.View;

final class OnActivityResultClickListener22 implements View.OnClickListener {
    private final ThemeDetailActivity activity;

    private OnActivityResultClickListener22(ThemeDetailActivity themeDetailActivity) {
        this.activity = themeDetailActivity;
    }

    /**
     * The private constructor leaves this factory as the only way to build one, bound to the given
     * activity.
     */
    public static View.OnClickListener lambdaFactory$(ThemeDetailActivity themeDetailActivity) {
        return new OnActivityResultClickListener22(themeDetailActivity);
    }

    @Override
    public void onClick(View view) {
        this.activity._lambda$onActivityResult$21(view);
    }
}
