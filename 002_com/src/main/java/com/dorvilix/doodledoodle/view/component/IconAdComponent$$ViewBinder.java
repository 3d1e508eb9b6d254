/*
 * Binds IconAdComponent's two image fields to the views in source with matching resource ids.
 * findRequiredView reports a missing view through the finder. The returned unbinder sets both
 * fields back to null.
 */
package com.dorvilix.doodledoodle.view.component;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class IconAdComponent$$ViewBinder<T extends com.dorvilix.doodledoodle.view.component.IconAdComponent> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131690171, "field 'adImageView'");
    target.adImageView = finder.castView(view, 2131690171, "field 'adImageView'");
    view = finder.findRequiredView(source, 2131690172, "field 'closeImageView'");
    target.closeImageView = finder.castView(view, 2131690172, "field 'closeImageView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.dorvilix.doodledoodle.view.component.IconAdComponent> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because the first one clears target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.adImageView = null;
      target.closeImageView = null;
    }
  }
}
