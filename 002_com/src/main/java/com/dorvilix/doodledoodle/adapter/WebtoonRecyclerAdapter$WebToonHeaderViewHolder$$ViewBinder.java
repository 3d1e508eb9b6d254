/*
 * Binds the header holder's one container field to its view by id and clears it again on unbind. A
 * second unbind throws IllegalStateException.
 */
package com.dorvilix.doodledoodle.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorvilix.doodledoodle.R;

@SuppressWarnings("unchecked")
public class WebtoonRecyclerAdapter$WebToonHeaderViewHolder$$ViewBinder<T extends WebtoonRecyclerAdapter.WebToonHeaderViewHolder> implements ViewBinder<T> {
  /**
   * A header layout without this id fails the required lookup, and the quoted field name appears
   * in the error message.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    Unbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.webtoonLayout, "field 'webtoonLayout'");
    target.webtoonLayout = (LinearLayout) finder.castView(view, R.id.webtoonLayout, "field 'webtoonLayout'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends WebtoonRecyclerAdapter.WebToonHeaderViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Nulling target after the field is cleared makes this unbinder usable once, so a repeated
     * call fails fast instead of silently doing nothing.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.webtoonLayout = null;
    }
  }
}
