/*
 * Binds a SettingActivity's views into its fields and later clears them. bind looks up each
 * required view by resource id in the source, casts it to the field's type and stores it, then
 * returns an InnerUnbinder that holds the target. Calling unbind on that object sets the same
 * fields back to null. bind must run before the activity reads those fields, and the unbinder can
 * be used only once.
 */
package com.dorvilix.doodledoodle.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorvilix.doodledoodle.view.component.SubMenuButton;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ViewBinder<T> {
  /**
   * Each pair of lines looks up one view and then casts it. The description string names the
   * field, so when Butter Knife's finder fails on a missing view or a wrong type, its error says
   * which field it was. Each pair writes only its own field, so their order does not matter.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup. If a lookup throws, it is never returned and the
    // fields already assigned stay set.
    SettingActivity$$ViewBinder.InnerUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131689877, "field 'mVersionInfoSubMenuBtn'");
    target.mVersionInfoSubMenuBtn = finder.castView(view, 2131689877, "field 'mVersionInfoSubMenuBtn'");
    view = finder.findRequiredView(source, 2131689885, "field 'mAlarmSubMenuBtn'");
    target.mAlarmSubMenuBtn = finder.castView(view, 2131689885, "field 'mAlarmSubMenuBtn'");
    view = finder.findRequiredView(source, 2131689886, "field 'mMngMemorySubMenuBtn'");
    target.mMngMemorySubMenuBtn = finder.castView(view, 2131689886, "field 'mMngMemorySubMenuBtn'");
    view = finder.findRequiredView(source, 2131689887, "field 'mMngApkSubMenuBtn'");
    target.mMngApkSubMenuBtn = finder.castView(view, 2131689887, "field 'mMngApkSubMenuBtn'");
    view = finder.findRequiredView(source, 2131689889, "field 'mInquerySubMenuBtn'");
    target.mInquerySubMenuBtn = finder.castView(view, 2131689889, "field 'mInquerySubMenuBtn'");
    view = finder.findRequiredView(source, 2131689890, "field 'mCreatorSubMenuBtn'");
    target.mCreatorSubMenuBtn = finder.castView(view, 2131689890, "field 'mCreatorSubMenuBtn'");
    view = finder.findRequiredView(source, 2131689891, "field 'mPersonalInfoSubMenuBtn'");
    target.mPersonalInfoSubMenuBtn = finder.castView(view, 2131689891, "field 'mPersonalInfoSubMenuBtn'");
    view = finder.findRequiredView(source, 2131689892, "field 'mServiceTermBtn'");
    target.mServiceTermBtn = finder.castView(view, 2131689892, "field 'mServiceTermBtn'");
    view = finder.findRequiredView(source, 2131689893, "field 'mWithdrawSubMenuBtn'");
    target.mWithdrawSubMenuBtn = finder.castView(view, 2131689893, "field 'mWithdrawSubMenuBtn'");
    view = finder.findRequiredView(source, 2131689879, "field 'mChargeLockSubMenuBtn'");
    target.mChargeLockSubMenuBtn = finder.castView(view, 2131689879, "field 'mChargeLockSubMenuBtn'");
    view = finder.findRequiredView(source, 2131689882, "field 'mNotiCleanerSubMenuBtn'");
    target.mNotiCleanerSubMenuBtn = finder.castView(view, 2131689882, "field 'mNotiCleanerSubMenuBtn'");
    view = finder.findRequiredView(source, 2131689800, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, 2131689800, "field 'mProgressBar'");
    view = finder.findRequiredView(source, 2131689883, "field 'mIvNotiLine'");
    target.mIvNotiLine = finder.castView(view, 2131689883, "field 'mIvNotiLine'");
    view = finder.findRequiredView(source, 2131689881, "field 'mBrowserAD'");
    target.mBrowserAD = finder.castView(view, 2131689881, "field 'mBrowserAD'");
    return viewBinding;
  }

  /**
   * This is a protected factory, so a subclass binder can return its own InnerUnbinder subclass
   * that also clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Keeps the bound target until unbinding; a null target marks a binding that has already been
   * cleared.
   */
  protected static class InnerUnbinder<T extends SettingActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * This method is final, so the once-only check always runs. A second call throws because the
     * first call set target to null.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls the same fourteen fields that bind assigned, so the activity no longer holds its
     * views.
     */
    protected void unbind(T target) {
      target.mVersionInfoSubMenuBtn = null;
      target.mAlarmSubMenuBtn = null;
      target.mMngMemorySubMenuBtn = null;
      target.mMngApkSubMenuBtn = null;
      target.mInquerySubMenuBtn = null;
      target.mCreatorSubMenuBtn = null;
      target.mPersonalInfoSubMenuBtn = null;
      target.mServiceTermBtn = null;
      target.mWithdrawSubMenuBtn = null;
      target.mChargeLockSubMenuBtn = null;
      target.mNotiCleanerSubMenuBtn = null;
      target.mProgressBar = null;
      target.mIvNotiLine = null;
      target.mBrowserAD = null;
    }
  }
}
