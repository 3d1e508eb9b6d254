/*
 * Looks up six views of an AttendanceActivity layout by resource id, casts each to the type of its
 * field and stores it on the target. It then returns an unbinder that later sets those same six
 * fields to null. bind must run after the layout is in place, and unbind may be called once per
 * bind.
 */
package com.dorvilix.doodledoodle.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorvilix.doodledoodle.view.widget.ExpandableHeightGridView;

// Generated code from Butter Knife. Do not modify!
public class AttendanceActivity$$ViewBinder<T extends com.dorvilix.doodledoodle.activity.AttendanceActivity> implements ViewBinder<T> {
  /**
   * Each view is required: Butter Knife's findRequiredView fails when the id is absent from
   * source, and the quoted field name goes into that error message.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    AttendanceActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131689760, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131689760, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131689762, "field 'myCoinTextView'");
    target.myCoinTextView = finder.castView(view, 2131689762, "field 'myCoinTextView'");
    view = finder.findRequiredView(source, 2131689765, "field 'mAttendance'");
    target.mAttendance = finder.castView(view, 2131689765, "field 'mAttendance'");
    view = finder.findRequiredView(source, 2131689766, "field 'mButtonStamp'");
    target.mButtonStamp = finder.castView(view, 2131689766, "field 'mButtonStamp'");
    view = finder.findRequiredView(source, 2131689767, "field 'mButtonGoGiftShop'");
    target.mButtonGoGiftShop = finder.castView(view, 2131689767, "field 'mButtonGoGiftShop'");
    view = finder.findRequiredView(source, 2131689769, "field 'buttonShare'");
    target.buttonShare = finder.castView(view, 2131689769, "field 'buttonShare'");
    return unbinder;
  }

  /**
   * Protected so a subclass binder can supply its own unbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends com.dorvilix.doodledoodle.activity.AttendanceActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Nulling target after the first call makes this guard reject a second unbind instead of
      // clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.toolbar = null;
      target.myCoinTextView = null;
      target.mAttendance = null;
      target.mButtonStamp = null;
      target.mButtonGoGiftShop = null;
      target.buttonShare = null;
    }
  }
}
