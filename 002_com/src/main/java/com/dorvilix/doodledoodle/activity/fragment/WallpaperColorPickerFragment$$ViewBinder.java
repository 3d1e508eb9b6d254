/*
 * Binds the five view fields of WallpaperColorPickerFragment to views found by id in a source, and
 * returns an unbinder that later clears them. bind looks up each required view, casts it to the
 * field's type and assigns it. It then returns the InnerUnbinder made by createUnbinder, whose
 * unbind nulls the same five fields and may run only once.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorvilix.doodledoodle.R;

public class WallpaperColorPickerFragment$$ViewBinder<T extends WallpaperColorPickerFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each field's description string travels with the id into both findRequiredView and castView,
    // so a lookup or cast failure names the field it was for.
    view = finder.findRequiredView(source, R.id.color_picker_viewholder, "field 'mColorPicker'");
    target.mColorPicker = finder.castView(view, R.id.color_picker_viewholder, "field 'mColorPicker'");
    view = finder.findRequiredView(source, R.id.select_color_edit, "field 'mSelectColorEditText'");
    target.mSelectColorEditText = finder.castView(view, R.id.select_color_edit, "field 'mSelectColorEditText'");
    view = finder.findRequiredView(source, R.id.colorpicker_set_to_wallpaper, "field 'mColorPickerConform'");
    target.mColorPickerConform = finder.castView(view, R.id.colorpicker_set_to_wallpaper, "field 'mColorPickerConform'");
    view = finder.findRequiredView(source, R.id.colorpicker_share_layout, "field 'colorPickerShareLayout'");
    target.colorPickerShareLayout = finder.castView(view, R.id.colorpicker_share_layout, "field 'colorPickerShareLayout'");
    view = finder.findRequiredView(source, R.id.colorpicker_share_btn, "field 'colorPickerShare'");
    target.colorPickerShare = finder.castView(view, R.id.colorpicker_share_btn, "field 'colorPickerShare'");
    return unbinder;
  }

  /**
   * Being protected, this is the hook for a subclass to return an unbinder that also clears its
   * own fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends WallpaperColorPickerFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws because target was set to null after the first; that reset also drops
      // the unbinder's reference to the fragment.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mColorPicker = null;
      target.mSelectColorEditText = null;
      target.mColorPickerConform = null;
      target.colorPickerShareLayout = null;
      target.colorPickerShare = null;
    }
  }
}
