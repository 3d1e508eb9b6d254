/*
 * Connects the manual screen's pager, two tab text views and button to the fields of
 * DoodleManualActivity, and clears them again on unbind. bind resolves each id from the source
 * with findRequiredView, casts the view to the field's type and assigns it. It then returns an
 * unbinder that keeps the activity until its single allowed unbind call sets all four fields to
 * null.
 */
package com.dorvilix.doodledoodle.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorvilix.doodledoodle.R;

// Generated code from Butter Knife. Do not modify!
public class DoodleManualActivity$$ViewBinder<T extends DoodleManualActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.doodle_manual_viewpager, "field 'mManualViewPager'");
    target.mManualViewPager = finder.castView(view, R.id.doodle_manual_viewpager, "field 'mManualViewPager'");
    // The fields follow the ids in the activity's @BindView annotations, so mTermsTextView holds
    // the view with id doodle_manual_privacypolicy_tab and mPrivacyPolicyTextView holds the one
    // with doodle_manual_terms_tab.
    view = finder.findRequiredView(source, R.id.doodle_manual_privacypolicy_tab, "field 'mTermsTextView'");
    target.mTermsTextView = finder.castView(view, R.id.doodle_manual_privacypolicy_tab, "field 'mTermsTextView'");
    view = finder.findRequiredView(source, R.id.doodle_manual_terms_tab, "field 'mPrivacyPolicyTextView'");
    target.mPrivacyPolicyTextView = finder.castView(view, R.id.doodle_manual_terms_tab, "field 'mPrivacyPolicyTextView'");
    view = finder.findRequiredView(source, R.id.doodle_manual_button, "field 'mManualButton'");
    target.mManualButton = finder.castView(view, R.id.doodle_manual_button, "field 'mManualButton'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends DoodleManualActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Throws on a second unbind, because the first one clears target after nulling the fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mManualViewPager = null;
      target.mTermsTextView = null;
      target.mPrivacyPolicyTextView = null;
      target.mManualButton = null;
    }
  }
}
