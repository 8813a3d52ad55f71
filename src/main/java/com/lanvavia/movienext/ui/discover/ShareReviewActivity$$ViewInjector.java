/*
 * Binds ShareReviewActivity's seven review-card views from the source by id. inject finds each
 * required view and casts it where the field has a narrower type. reset nulls every field.
 */
package com.lanvavia.movienext.ui.discover;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class ShareReviewActivity$$ViewInjector<T extends ShareReviewActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // containerView and okButton are declared as plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.container, "field 'containerView'");
    target.containerView = view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatar, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.stage, "field 'stageView'");
    target.stageView = finder.castView(view, R.id.stage, "field 'stageView'");
    view = finder.findRequiredView(source, R.id.content, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.content, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.flow_layout, "field 'flowLayout'");
    target.flowLayout = finder.castView(view, R.id.flow_layout, "field 'flowLayout'");
    view = finder.findRequiredView(source, R.id.ok, "field 'okButton'");
    target.okButton = view;
  }

  @Override public void reset(T target) {
    target.containerView = null;
    target.avatarView = null;
    target.nameView = null;
    target.stageView = null;
    target.contentView = null;
    target.flowLayout = null;
    target.okButton = null;
  }
}
