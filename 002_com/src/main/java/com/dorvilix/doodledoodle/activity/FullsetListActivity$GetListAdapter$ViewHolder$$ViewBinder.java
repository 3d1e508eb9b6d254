/*
 * Binds the grid cell's view holder fields to views in an inflated cell and returns an unbinder
 * that later clears them. The holder's constructor reaches bind, which looks up each view by id,
 * casts it to the field's type and stores it.
 */
package com.dorvilix.doodledoodle.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("unchecked") public class FullsetListActivity$GetListAdapter$ViewHolder$$ViewBinder<T extends FullsetListActivity.GetListAdapter.ViewHolder> implements ViewBinder<T> {
  /**
   * findRequiredView raises an error quoting the field name when the id is absent from source, so
   * every bound view must exist in the cell layout.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    Unbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131690560, "field 'iv'");
    target.iv = finder.castView(view, 2131690560, "field 'iv'");
    view = finder.findRequiredView(source, 2131690561, "field 'tv'");
    target.tv = finder.castView(view, 2131690561, "field 'tv'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends FullsetListActivity.GetListAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws because the first set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.iv = null;
      target.tv = null;
    }
  }
}
