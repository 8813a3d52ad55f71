/*
 * Binds the tag detail screen's six view fields to views in the inflated layout, looked up by ID,
 * and clears them again on reset. inject must run after the layout exists, because
 * findRequiredView throws when an ID is absent; after that call, the activity's view fields can be
 * used.
 */
package com.lanvavia.movienext.ui.tag;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class TagWeiboDetailActivity$$ViewInjector<T extends com.lanvavia.movienext.ui.tag.TagWeiboDetailActivity> implements ButterKnife.Injector<T> {
    /**
     * Each required view is looked up and then cast to the declared field type. castView fails if
     * the layout's view is of another type, so changing a field's type means changing the layout
     * to match.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.topbar, "field 'mTopBar'");
        target.mTopBar = finder.castView(view, R.id.topbar, "field 'mTopBar'");
        view = finder.findRequiredView(source, R.id.container, "field 'containerView'");
        target.containerView = view;
        view = finder.findRequiredView(source, R.id.avatar, "field 'avatarView'");
        target.avatarView = finder.castView(view, R.id.avatar, "field 'avatarView'");
        view = finder.findRequiredView(source, R.id.content, "field 'contentView'");
        target.contentView = finder.castView(view, R.id.content, "field 'contentView'");
        view = finder.findRequiredView(source, R.id.stage, "field 'stageView'");
        target.stageView = finder.castView(view, R.id.stage, "field 'stageView'");
        view = finder.findRequiredView(source, R.id.tag, "field 'tagView'");
        target.tagView = finder.castView(view, R.id.tag, "field 'tagView'");
    }

    /**
     * Drops every bound reference so the activity no longer holds the views.
     */
    @Override public void reset(T target) {
        target.mTopBar = null;
        target.containerView = null;
        target.avatarView = null;
        target.contentView = null;
        target.stageView = null;
        target.tagView = null;
    }
}
