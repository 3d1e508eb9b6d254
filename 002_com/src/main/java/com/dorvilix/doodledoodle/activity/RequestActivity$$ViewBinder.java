/*
 * Fills RequestActivity's three annotated view fields by id and clears them again. bind looks up
 * each required view, casts it to the field's type and assigns it, then returns an unbinder that
 * holds the target. Calling unbind on that object sets the same three fields to null.
 */
package com.dorvilix.doodledoodle.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.ad.component.BannerView;

public class RequestActivity$$ViewBinder<T extends RequestActivity>
		implements ViewBinder<T> {
	@Override public Unbinder bind(Finder finder, T target, Object source) {
		InnerUnbinder<T> unbinder = createUnbinder(target);
		View view;
		// findRequiredView fails if the id is absent from source. castView then converts the view
		// to the field's declared type, and the quoted field name is used only in error messages.
		view = finder.findRequiredView(source, R.id.request_progressbar, "field 'mRequestProgressBar'");
		target.mRequestProgressBar = finder.castView(view, R.id.request_progressbar, "field 'mRequestProgressBar'");
		view = finder.findRequiredView(source, R.id.request_board_webview, "field 'mRequestBoardWebView'");
		target.mRequestBoardWebView = finder.castView(view, R.id.request_board_webview, "field 'mRequestBoardWebView'");
		view = finder.findRequiredView(source, R.id.ad_container, "field 'mAdContainer'");
		target.mAdContainer = finder.castView(view, R.id.ad_container, "field 'mAdContainer'");
		return unbinder;
	}

	/**
	 * Overridable factory, so a subclass binder can supply an unbinder that clears extra fields.
	 */
	protected InnerUnbinder<T> createUnbinder(T target) {
		return new InnerUnbinder<>(target);
	}

	protected static class InnerUnbinder<T extends RequestActivity> implements Unbinder {
		private T target;

		protected InnerUnbinder(T target) {
			this.target = target;
		}

		@Override public final void unbind() {
			// A second unbind throws, because target is set to null after the first call finishes.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");
			unbind(target);
			target = null;
		}

		protected void unbind(T target) {
			target.mRequestProgressBar = null;
			target.mRequestBoardWebView = null;
			target.mAdContainer = null;
		}
	}
}
