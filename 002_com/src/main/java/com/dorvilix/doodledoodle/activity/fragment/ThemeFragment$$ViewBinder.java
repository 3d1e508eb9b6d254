/*
 * Binds the view fields of ThemeFragment with Butter Knife. bind looks up each required view by
 * its resource id in source, casts it to the field's type and assigns it to the target. The
 * InnerUnbinder it returns later sets those same fields back to null. The fragment's @BindView
 * fields and this class must list the same views.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class ThemeFragment$$ViewBinder<T extends ThemeFragment> implements ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView looks up the id in source and fails, with the
   * quoted field name in its message, when the view is absent; castView then converts the view to
   * the field's declared type. The unbinder is created first and returned last, so a failure
   * partway leaves the fields assigned so far set on the target.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131689838, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, 2131689838, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, 2131689800, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, 2131689800, "field 'mProgressBar'");
    view = finder.findRequiredView(source, 2131689986, "field 'bottom_menu'");
    target.bottom_menu = finder.castView(view, 2131689986, "field 'bottom_menu'");
    view = finder.findRequiredView(source, 2131689987, "field 'bottom_menu_child1'");
    target.bottom_menu_child1 = finder.castView(view, 2131689987, "field 'bottom_menu_child1'");
    view = finder.findRequiredView(source, 2131689990, "field 'bottom_menu_child2'");
    target.bottom_menu_child2 = finder.castView(view, 2131689990, "field 'bottom_menu_child2'");
    view = finder.findRequiredView(source, 2131689993, "field 'bottom_menu_child3'");
    target.bottom_menu_child3 = finder.castView(view, 2131689993, "field 'bottom_menu_child3'");
    view = finder.findRequiredView(source, 2131689996, "field 'bottom_menu_child4'");
    target.bottom_menu_child4 = finder.castView(view, 2131689996, "field 'bottom_menu_child4'");
    view = finder.findRequiredView(source, 2131689999, "field 'bottom_menu_child5'");
    target.bottom_menu_child5 = finder.castView(view, 2131689999, "field 'bottom_menu_child5'");
    view = finder.findRequiredView(source, 2131689988, "field 'bottom_menu_imageview1'");
    target.bottom_menu_imageview1 = finder.castView(view, 2131689988, "field 'bottom_menu_imageview1'");
    view = finder.findRequiredView(source, 2131689991, "field 'bottom_menu_imageview2'");
    target.bottom_menu_imageview2 = finder.castView(view, 2131689991, "field 'bottom_menu_imageview2'");
    view = finder.findRequiredView(source, 2131689994, "field 'bottom_menu_imageview3'");
    target.bottom_menu_imageview3 = finder.castView(view, 2131689994, "field 'bottom_menu_imageview3'");
    view = finder.findRequiredView(source, 2131689997, "field 'bottom_menu_imageview4'");
    target.bottom_menu_imageview4 = finder.castView(view, 2131689997, "field 'bottom_menu_imageview4'");
    view = finder.findRequiredView(source, 2131690000, "field 'bottom_menu_imageview5'");
    target.bottom_menu_imageview5 = finder.castView(view, 2131690000, "field 'bottom_menu_imageview5'");
    view = finder.findRequiredView(source, 2131689989, "field 'bottom_menu_textview1'");
    target.bottom_menu_textview1 = finder.castView(view, 2131689989, "field 'bottom_menu_textview1'");
    view = finder.findRequiredView(source, 2131689992, "field 'bottom_menu_textview2'");
    target.bottom_menu_textview2 = finder.castView(view, 2131689992, "field 'bottom_menu_textview2'");
    view = finder.findRequiredView(source, 2131689995, "field 'bottom_menu_textview3'");
    target.bottom_menu_textview3 = finder.castView(view, 2131689995, "field 'bottom_menu_textview3'");
    view = finder.findRequiredView(source, 2131689998, "field 'bottom_menu_textview4'");
    target.bottom_menu_textview4 = finder.castView(view, 2131689998, "field 'bottom_menu_textview4'");
    view = finder.findRequiredView(source, 2131690001, "field 'bottom_menu_textview5'");
    target.bottom_menu_textview5 = finder.castView(view, 2131690001, "field 'bottom_menu_textview5'");
    return unbinder;
  }

  /**
   * A subclass of this binder can override this to return its own InnerUnbinder subclass, whose
   * unbind(T) can clear extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound fragment until unbind runs; a null target means the bindings were already
   * cleared.
   */
  protected static class InnerUnbinder<T extends ThemeFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * One-shot: the first call clears the fields and drops the reference, and any later call
     * throws IllegalStateException instead of touching the fragment again.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Sets to null the same eighteen fields that bind assigns. A field added to bind needs a
     * matching line here, or the fragment keeps holding that view after unbinding.
     */
    protected void unbind(T target) {
      target.mRecyclerView = null;
      target.mProgressBar = null;
      target.bottom_menu = null;
      target.bottom_menu_child1 = null;
      target.bottom_menu_child2 = null;
      target.bottom_menu_child3 = null;
      target.bottom_menu_child4 = null;
      target.bottom_menu_child5 = null;
      target.bottom_menu_imageview1 = null;
      target.bottom_menu_imageview2 = null;
      target.bottom_menu_imageview3 = null;
      target.bottom_menu_imageview4 = null;
      target.bottom_menu_imageview5 = null;
      target.bottom_menu_textview1 = null;
      target.bottom_menu_textview2 = null;
      target.bottom_menu_textview3 = null;
      target.bottom_menu_textview4 = null;
      target.bottom_menu_textview5 = null;
    }
  }
}
