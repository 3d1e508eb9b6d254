/*
 * Wires the web view screen's three views into DoodleDoodleWebViewActivity and clears them again.
 * bind looks up each required view by its layout id in the given source, casts it to the field's
 * type and stores it in the activity's matching field. It then returns an unbinder that holds the
 * activity until unbind sets those same three fields back to null.
 */
package com.dorvilix.doodledoodle.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorvilix.doodledoodle.R;

// Generated code from Butter Knife. Do not modify!
public class DoodleDoodleWebViewActivity$$ViewBinder<T extends DoodleDoodleWebViewActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.doodle_web_progressbar, "field 'mWebViewProgressBar'");
    target.mWebViewProgressBar = finder.castView(view, R.id.doodle_web_progressbar, "field 'mWebViewProgressBar'");
    view = finder.findRequiredView(source, R.id.doodle_web_view, "field 'mDoodleWebView'");
    target.mDoodleWebView = finder.castView(view, R.id.doodle_web_view, "field 'mDoodleWebView'");
    view = finder.findRequiredView(source, R.id.doodle_exit_btn, "field 'mDoodleExitTextView'");
    target.mDoodleExitTextView = finder.castView(view, R.id.doodle_exit_btn, "field 'mDoodleExitTextView'");
    return unbinder;
  }

  /**
   * Each bind call gets a fresh unbinder that holds only this target.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends DoodleDoodleWebViewActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind call fails here, because the first one sets target to null after clearing
      // the fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mWebViewProgressBar = null;
      target.mDoodleWebView = null;
      target.mDoodleExitTextView = null;
    }
  }
}
