/*
 * Connects a CastHeaderViewHolder to the cast, portal and today text views of its layout, and
 * later releases them. bind looks up each view by id through the Finder, casts it into the
 * holder's field, and returns an InnerUnbinder for that holder. That unbinder's unbind nulls the
 * same three fields and can run only once.
 */
package com.dorvilix.doodledoodle.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorvilix.doodledoodle.R;

public class CastRecyclerAdapter$CastHeaderViewHolder$$ViewBinder<T extends CastRecyclerAdapter.CastHeaderViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first, through a protected factory, so a subclass can return its own
    // InnerUnbinder.
    CastRecyclerAdapter$CastHeaderViewHolder$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView raises an error naming the quoted field when the id is absent, instead of
    // returning null.
    view = finder.findRequiredView(source, R.id.castTextView, "field 'castTextView'");
    target.castTextView = finder.castView(view, R.id.castTextView, "field 'castTextView'");
    view = finder.findRequiredView(source, R.id.portalTextView, "field 'portalTextView'");
    target.portalTextView = finder.castView(view, R.id.portalTextView, "field 'portalTextView'");
    view = finder.findRequiredView(source, R.id.todayTextView, "field 'todayTextView'");
    target.todayTextView = finder.castView(view, R.id.todayTextView, "field 'todayTextView'");
    return unbinder;
  }

  protected CastRecyclerAdapter$CastHeaderViewHolder$$ViewBinder.InnerUnbinder<T> createUnbinder(
      T target) {
    return new CastRecyclerAdapter$CastHeaderViewHolder$$ViewBinder.InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CastRecyclerAdapter.CastHeaderViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Clearing target makes any second unbind call throw instead of touching the holder again.
      target = null;
    }

    protected void unbind(T target) {
      target.castTextView = null;
      target.portalTextView = null;
      target.todayTextView = null;
    }
  }
}
