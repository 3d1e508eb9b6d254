/*
 * Binds four views of a CastDetailActivity to its annotated fields by resource id and returns an
 * unbinder that clears those fields again. bind looks up each view in the source, casts it to the
 * field's type and assigns it. The unbinder holds the target until its first unbind call.
 * Subclasses can replace the unbinder through createUnbinder.
 */
package com.dorvilix.doodledoodle.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorvilix.doodledoodle.common.ad.component.BannerView;
import com.dorvilix.doodledoodle.view.model.CastMediaLayout;

public class CastDetailActivity$$ViewBinder<T extends CastDetailActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup; ButterKnife's findRequiredView throws when a view
    // is absent, so a missing id stops binding before the remaining fields are set.
    CastDetailActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131689771, "field 'castMediaLayout'");
    target.castMediaLayout = finder.castView(view, 2131689771, "field 'castMediaLayout'");
    view = finder.findRequiredView(source, 2131689772, "field 'listView'");
    target.listView = finder.castView(view, 2131689772, "field 'listView'");
    view = finder.findRequiredView(source, 2131689773, "field 'progressBar'");
    target.progressBar = finder.castView(view, 2131689773, "field 'progressBar'");
    view = finder.findRequiredView(source, 2131689770, "field 'mAdContainer'");
    target.mAdContainer = finder.castView(view, 2131689770, "field 'mAdContainer'");
    return unbinder;
  }

  protected CastDetailActivity$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new CastDetailActivity$$ViewBinder.InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CastDetailActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final, so the one-shot guard cannot be skipped: the target is dropped after the first call,
     * and a second call throws.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Overridable hook that nulls each field bound in bind.
     */
    protected void unbind(T target) {
      target.castMediaLayout = null;
      target.listView = null;
      target.progressBar = null;
      target.mAdContainer = null;
    }
  }
}
