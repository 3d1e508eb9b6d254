/*
 * Binds the webtoon activity's toolbar, recycler view and progress bar fields to views looked up
 * by id through a Finder. It returns an Unbinder that later nulls those same three fields. bind
 * looks up each view, casts it to the field's type and assigns it. createUnbinder is an
 * overridable hook for supplying the unbinder, and the unbinder keeps its target only until unbind
 * is first called.
 */
package com.dorvilix.doodledoodle.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorvilix.doodledoodle.R;

public class DoodleWebtoonActivity$$ViewBinder<T extends DoodleWebtoonActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup, so a subclass's createUnbinder sees the target
    // before its fields are set.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent, and the description string names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends DoodleWebtoonActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Nulling target after the first unbind makes any second call land here and throw.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Protected so a subclass unbinder can clear extra fields and call this for the base ones.
     */
    protected void unbind(T target) {
      target.toolbar = null;
      target.recyclerView = null;
      target.progressBar = null;
    }
  }
}
