/*
 * Looks up the two required views in the given source and stores them in the target activity's
 * recyclerView and progressBar fields. It returns an InnerUnbinder holding the target, whose
 * unbind later sets both fields back to null.
 */
package com.dorvilix.doodledoodle.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class TalkListActivity$$ViewBinder<T extends TalkListActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131689906, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, 2131689906, "field 'recyclerView'");
    view = finder.findRequiredView(source, 2131690612, "field 'progressBar'");
    target.progressBar = finder.castView(view, 2131690612, "field 'progressBar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends TalkListActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The target is nulled after the first unbind, so a second call throws instead of clearing
      // fields again; each binding must be released exactly once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.recyclerView = null;
      target.progressBar = null;
    }
  }
}
