/*
 * Looks up each of the fourteen views the episode screen needs in the given source and assigns
 * each one to the activity field of the same name. It then returns an unbinder that sets those
 * same fields back to null. findRequiredView is used for every id, so a missing id stops binding
 * with an exception instead of leaving a field null. bind must therefore run after the layout that
 * holds these ids is in place. The returned unbinder can be used only once.
 */
package com.dorvilix.doodledoodle.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorvilix.doodledoodle.R;

public class DoodleWebtoonEpisodeViewActivity$$ViewBinder<T extends DoodleWebtoonEpisodeViewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first and holds the target, so it can later clear exactly the fields
    // assigned below.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each view is found and then cast to the field's declared type. The string names the field in
    // the error raised when the id is missing or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.episodeToolbarLayout, "field 'episodeToolbarLayout'");
    target.episodeToolbarLayout = finder.castView(view, R.id.episodeToolbarLayout, "field 'episodeToolbarLayout'");
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.backButton, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.backButton, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.webtoonContents, "field 'webtoonContents'");
    target.webtoonContents = finder.castView(view, R.id.webtoonContents, "field 'webtoonContents'");
    view = finder.findRequiredView(source, R.id.episodeMenuLayout, "field 'episodeMenuLayout'");
    target.episodeMenuLayout = finder.castView(view, R.id.episodeMenuLayout, "field 'episodeMenuLayout'");
    view = finder.findRequiredView(source, R.id.episodeReplyLayout, "field 'episodeReplyLayout'");
    target.episodeReplyLayout = finder.castView(view, R.id.episodeReplyLayout, "field 'episodeReplyLayout'");
    view = finder.findRequiredView(source, R.id.episodeReplyCount, "field 'episodeReplyCount'");
    target.episodeReplyCount = finder.castView(view, R.id.episodeReplyCount, "field 'episodeReplyCount'");
    view = finder.findRequiredView(source, R.id.episodePreviousLayout, "field 'episodePreviousLayout'");
    target.episodePreviousLayout = finder.castView(view, R.id.episodePreviousLayout, "field 'episodePreviousLayout'");
    view = finder.findRequiredView(source, R.id.episodePreviousImageView, "field 'episodePreviousImageView'");
    target.episodePreviousImageView = finder.castView(view, R.id.episodePreviousImageView, "field 'episodePreviousImageView'");
    view = finder.findRequiredView(source, R.id.episodePreviousTextView, "field 'episodePreviousTextView'");
    target.episodePreviousTextView = finder.castView(view, R.id.episodePreviousTextView, "field 'episodePreviousTextView'");
    view = finder.findRequiredView(source, R.id.episodeNextLayout, "field 'episodeNextLayout'");
    target.episodeNextLayout = finder.castView(view, R.id.episodeNextLayout, "field 'episodeNextLayout'");
    view = finder.findRequiredView(source, R.id.episodeNextImageView, "field 'episodeNextImageView'");
    target.episodeNextImageView = finder.castView(view, R.id.episodeNextImageView, "field 'episodeNextImageView'");
    view = finder.findRequiredView(source, R.id.episodeNextTextView, "field 'episodeNextTextView'");
    target.episodeNextTextView = finder.castView(view, R.id.episodeNextTextView, "field 'episodeNextTextView'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    return unbinder;
  }

  /**
   * This is a protected hook, so a subclass binder can return an unbinder subclass that also
   * clears its own fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Keeps the activity until unbind runs, then drops the reference to it.
   */
  protected static class InnerUnbinder<T extends DoodleWebtoonEpisodeViewActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call finds target null and throws, so each bind can be undone at most once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // The fields are nulled through the overridable unbind(T) before the reference is dropped,
      // because the target is still needed while they are cleared.
      unbind(target);
      target = null;
    }

    /**
     * Sets every bound field back to null so the activity no longer holds the views. An override
     * that skips the super call leaves these fields set.
     */
    protected void unbind(T target) {
      target.episodeToolbarLayout = null;
      target.titleTextView = null;
      target.backButton = null;
      target.webtoonContents = null;
      target.episodeMenuLayout = null;
      target.episodeReplyLayout = null;
      target.episodeReplyCount = null;
      target.episodePreviousLayout = null;
      target.episodePreviousImageView = null;
      target.episodePreviousTextView = null;
      target.episodeNextLayout = null;
      target.episodeNextImageView = null;
      target.episodeNextTextView = null;
      target.progressBar = null;
    }
  }
}
