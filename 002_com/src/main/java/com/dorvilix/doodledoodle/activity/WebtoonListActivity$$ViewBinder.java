/*
 * Binds the four views that WebtoonListActivity reads by resource id and clears them again on
 * unbind. bind looks up each required view in source, casts it into the target's field and returns
 * an InnerUnbinder holding that target; the quoted field names only label each lookup.
 */
package com.dorvilix.doodledoodle.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorvilix.doodledoodle.R;

public class WebtoonListActivity$$ViewBinder<T extends WebtoonListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.back_button, "field 'mBackButtonImageView'");
    target.mBackButtonImageView = finder.castView(view, R.id.back_button, "field 'mBackButtonImageView'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.title_text, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.webtoon_list, "field 'mWebToonRecyclerView'");
    target.mWebToonRecyclerView = finder.castView(view, R.id.webtoon_list, "field 'mWebToonRecyclerView'");
    view = finder.findRequiredView(source, R.id.webtoon_list_progress_bar, "field 'mWebToonProgressBar'");
    target.mWebToonProgressBar = finder.castView(view, R.id.webtoon_list_progress_bar, "field 'mWebToonProgressBar'");
    return unbinder;
  }

  /**
   * Builds the unbinder that bind returns; a subclass can override it to return its own
   * InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends WebtoonListActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws, because the first one sets target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls exactly the fields that bind assigned, so the activity no longer holds those views.
     */
    protected void unbind(T target) {
      target.mBackButtonImageView = null;
      target.mTitleTextView = null;
      target.mWebToonRecyclerView = null;
      target.mWebToonProgressBar = null;
    }
  }
}
