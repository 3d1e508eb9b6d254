/*
 * Binds GiftingActivity's toolbar, progress bar and web view fields. bind looks up each required
 * view in the source by its resource id and casts it to the field's type. It then returns an
 * unbinder that clears those same three fields.
 */
package com.dorvilix.doodledoodle.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class GiftingActivity$$ViewBinder<T extends GiftingActivity> implements ViewBinder<T> {
  /**
   * Each findRequiredView fails if the view is missing, so the layout must contain all three ids
   * before bind is called.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    GiftingActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131689845, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131689845, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131689847, "field 'mWebViewProgressBar'");
    target.mWebViewProgressBar = finder.castView(view, 2131689847, "field 'mWebViewProgressBar'");
    view = finder.findRequiredView(source, 2131689846, "field 'webView'");
    target.webView = finder.castView(view, 2131689846, "field 'webView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends GiftingActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // An unbinder works once; a second unbind throws because target was cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.toolbar = null;
      target.mWebViewProgressBar = null;
      target.webView = null;
    }
  }
}
