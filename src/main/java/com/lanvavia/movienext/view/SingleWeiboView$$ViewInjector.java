/*
 * Binds the six child-view fields of a SingleWeiboView to the views with matching ids inside
 * source, and clears them again. inject looks up each id as a required view and casts it to the
 * field's declared type. reset nulls the same six fields so the target stops holding those views.
 */
package com.lanvavia.movienext.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class SingleWeiboView$$ViewInjector<T extends com.lanvavia.movienext.view.SingleWeiboView> implements ButterKnife.Injector<T> {
    /**
     * Each lookup pairs an id with a field description, which names the field in the error raised
     * if that id is missing from source.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image, "field 'mImageView'");
        target.mImageView = finder.castView(view, R.id.image, "field 'mImageView'");
        view = finder.findRequiredView(source, R.id.movie_name, "field 'movieNameView'");
        target.movieNameView = finder.castView(view, R.id.movie_name, "field 'movieNameView'");
        view = finder.findRequiredView(source, R.id.flow_layout, "field 'flowLayout'");
        target.flowLayout = finder.castView(view, R.id.flow_layout, "field 'flowLayout'");
        view = finder.findRequiredView(source, R.id.content, "field 'contentView'");
        target.contentView = finder.castView(view, R.id.content, "field 'contentView'");
        view = finder.findRequiredView(source, R.id.avatar, "field 'avatarView'");
        target.avatarView = finder.castView(view, R.id.avatar, "field 'avatarView'");
        view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
        target.nameView = finder.castView(view, R.id.name, "field 'nameView'");
    }

    @Override public void reset(T target) {
        target.mImageView = null;
        target.movieNameView = null;
        target.flowLayout = null;
        target.contentView = null;
        target.avatarView = null;
        target.nameView = null;
    }
}
