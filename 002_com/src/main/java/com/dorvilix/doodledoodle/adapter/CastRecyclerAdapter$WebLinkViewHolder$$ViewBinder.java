/*
 * Connects a WebLinkViewHolder to its link layout, preview image and title views, and later
 * releases them. bind looks up each id through the Finder, casts the view into the holder field,
 * and hands back an InnerUnbinder for that holder. That unbinder's unbind clears the three fields
 * once.
 */
package com.dorvilix.doodledoodle.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorvilix.doodledoodle.R;

public class CastRecyclerAdapter$WebLinkViewHolder$$ViewBinder<T extends CastRecyclerAdapter.WebLinkViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    CastRecyclerAdapter$WebLinkViewHolder$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // A missing id makes findRequiredView fail with the quoted field name, and castView fails if
    // the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.linkLayout, "field 'linkLayout'");
    target.linkLayout = finder.castView(view, R.id.linkLayout, "field 'linkLayout'");
    view = finder.findRequiredView(source, R.id.linkPreviewImageView, "field 'linkPreviewImageView'");
    target.linkPreviewImageView = finder.castView(view, R.id.linkPreviewImageView, "field 'linkPreviewImageView'");
    view = finder.findRequiredView(source, R.id.linkTitleTextView, "field 'linkTitleTextView'");
    target.linkTitleTextView = finder.castView(view, R.id.linkTitleTextView, "field 'linkTitleTextView'");
    return unbinder;
  }

  protected CastRecyclerAdapter$WebLinkViewHolder$$ViewBinder.InnerUnbinder<T> createUnbinder(
      T target) {
    return new CastRecyclerAdapter$WebLinkViewHolder$$ViewBinder.InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CastRecyclerAdapter.WebLinkViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A repeated unbind is rejected, since target is nulled at the end of the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.linkLayout = null;
      target.linkPreviewImageView = null;
      target.linkTitleTextView = null;
    }
  }
}
