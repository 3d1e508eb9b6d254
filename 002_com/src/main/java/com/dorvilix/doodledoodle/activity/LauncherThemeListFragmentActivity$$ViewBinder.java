/*
 * Binds the two views that LauncherThemeListFragmentActivity uses into its pager and
 * mPagerSlidingTabStrip fields, and returns an unbinder that sets both fields back to null. bind
 * finds each view by id with findRequiredView and casts it to the field's type, and unbind may run
 * only once.
 */
package com.dorvilix.doodledoodle.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.astuetz.PagerSlidingTabStrip;
import com.dorvilix.doodledoodle.view.component.CustomViewPager;

public class LauncherThemeListFragmentActivity$$ViewBinder<T extends LauncherThemeListFragmentActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131689844, "field 'pager'");
    target.pager = finder.castView(view, 2131689844, "field 'pager'");
    view = finder.findRequiredView(source, 2131689843, "field 'mPagerSlidingTabStrip'");
    target.mPagerSlidingTabStrip = finder.castView(view, 2131689843, "field 'mPagerSlidingTabStrip'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends LauncherThemeListFragmentActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target is the marker for a cleared binding: it becomes null after the first unbind, so a
      // second call fails here instead of touching an activity that is already gone.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.pager = null;
      target.mPagerSlidingTabStrip = null;
    }
  }
}
