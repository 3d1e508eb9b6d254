/*
 * Connects a WebToonBasicViewHolder's eight view fields to the views in its item layout, then
 * clears them again later. bind looks up each id in the source, casts the view to the field's type
 * and assigns it. It returns an InnerUnbinder that keeps the holder until unbind nulls the same
 * eight fields. The holder's constructor calls ButterKnife.bind, which reaches this binder.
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

@SuppressWarnings("unchecked")
public class WebtoonRecyclerAdapter$WebToonBasicViewHolder$$ViewBinder<T extends WebtoonRecyclerAdapter.WebToonBasicViewHolder> implements ViewBinder<T> {
  /**
   * Each lookup is required, so a layout that lacks any of these ids fails here, and the quoted
   * field name goes into the error message. Fields assigned before the failing lookup stay set.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    Unbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.webToonLayout, "field 'webToonLayout'");
    target.webToonLayout = (LinearLayout) finder.castView(view, R.id.webToonLayout, "field 'webToonLayout'");
    view = finder.findRequiredView(source, R.id.webToonThumbnail, "field 'webToonThumbnail'");
    target.webToonThumbnail = (ImageView) finder.castView(view, R.id.webToonThumbnail, "field 'webToonThumbnail'");
    view = finder.findRequiredView(source, R.id.webToonBookmark, "field 'webToonBookmark'");
    target.webToonBookmark = (ImageView) finder.castView(view, R.id.webToonBookmark, "field 'webToonBookmark'");
    view = finder.findRequiredView(source, R.id.webToonTitle, "field 'webToonTitle'");
    target.webToonTitle = (TextView) finder.castView(view, R.id.webToonTitle, "field 'webToonTitle'");
    view = finder.findRequiredView(source, R.id.webToonWriter, "field 'webToonWriter'");
    target.webToonWriter = (TextView) finder.castView(view, R.id.webToonWriter, "field 'webToonWriter'");
    view = finder.findRequiredView(source, R.id.webToonOrigin, "field 'webToonOrigin'");
    target.webToonOrigin = (ImageView) finder.castView(view, R.id.webToonOrigin, "field 'webToonOrigin'");
    view = finder.findRequiredView(source, R.id.webToonTopLine, "field 'webToonTopLine'");
    target.webToonTopLine = (ImageView) finder.castView(view, R.id.webToonTopLine, "field 'webToonTopLine'");
    view = finder.findRequiredView(source, R.id.webToonBottomLine, "field 'webToonBottomLine'");
    target.webToonBottomLine = (ImageView) finder.castView(view, R.id.webToonBottomLine, "field 'webToonBottomLine'");
    return unbinder;
  }

  /**
   * Overridable hook, so a subclass binder can return an unbinder that also clears its own extra
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends WebtoonRecyclerAdapter.WebToonBasicViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Works only once: target is nulled after the fields are cleared, so a second call throws
     * IllegalStateException instead of touching the holder again.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Must list the same fields that bind assigns; a field left out here keeps its view reference
     * after unbinding.
     */
    protected void unbind(T target) {
      target.webToonLayout = null;
      target.webToonThumbnail = null;
      target.webToonBookmark = null;
      target.webToonTitle = null;
      target.webToonWriter = null;
      target.webToonOrigin = null;
      target.webToonTopLine = null;
      target.webToonBottomLine = null;
    }
  }
}
