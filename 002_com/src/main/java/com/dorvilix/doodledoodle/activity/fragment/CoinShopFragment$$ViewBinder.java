/*
 * Binds two views from the inflated layout into a CoinShopFragment's fields and returns an
 * unbinder that later clears them. bind looks up each view by its id through the Finder, which
 * fails if the view is absent, and casts it into the field. The returned InnerUnbinder holds the
 * target until unbind nulls both fields, and it can do that only once.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class CoinShopFragment$$ViewBinder<T extends CoinShopFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131690537, "field 'mCoinShopGridView'");
    target.mCoinShopGridView = finder.castView(view, 2131690537, "field 'mCoinShopGridView'");
    view = finder.findRequiredView(source, 2131690539, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, 2131690539, "field 'mProgressBar'");
    return unbinder;
  }

  /**
   * Subclasses of this binder can override this to supply an InnerUnbinder subclass that clears
   * more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CoinShopFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target is nulled after the first unbind, so a second call always throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mCoinShopGridView = null;
      target.mProgressBar = null;
    }
  }
}
