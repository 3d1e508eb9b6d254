/*
 * Connects a CastViewHolder to its thumbnail, media info, title and item layout views, and later
 * releases them. bind finds each view by id through the Finder, casts it into the matching holder
 * field, and returns an InnerUnbinder tied to that holder. That unbinder's unbind nulls those four
 * fields and throws if it is called again.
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

public class CastRecyclerAdapter$CastViewHolder$$ViewBinder<T extends CastRecyclerAdapter.CastViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    CastRecyclerAdapter$CastViewHolder$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Field and id names differ here: the thumbnail uses R.id.thumb and the media info view uses
    // R.id.mediaType, so the layout must keep these ids.
    view = finder.findRequiredView(source, R.id.thumb, "field 'thumbnailImageView'");
    target.thumbnailImageView = finder.castView(view, R.id.thumb, "field 'thumbnailImageView'");
    view = finder.findRequiredView(source, R.id.mediaType, "field 'mediaInfoTextView'");
    target.mediaInfoTextView = finder.castView(view, R.id.mediaType, "field 'mediaInfoTextView'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.title, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.itemLayout, "field 'itemLayout'");
    target.itemLayout = finder.castView(view, R.id.itemLayout, "field 'itemLayout'");
    return unbinder;
  }

  protected CastRecyclerAdapter$CastViewHolder$$ViewBinder.InnerUnbinder<T> createUnbinder(
      T target) {
    return new CastRecyclerAdapter$CastViewHolder$$ViewBinder.InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CastRecyclerAdapter.CastViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is null only after an earlier unbind, so each bind can be cleared exactly once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      // Only the holder's references are dropped; the views themselves are left as they are.
      target.thumbnailImageView = null;
      target.mediaInfoTextView = null;
      target.titleTextView = null;
      target.itemLayout = null;
    }
  }
}
