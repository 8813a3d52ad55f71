/*
 * Binds the photo preview's four view fields by ID and wires the back and delete views to the
 * activity's back() and delete() methods. Clicks go through DebouncingOnClickListener, which drops
 * further clicks arriving right after one is handled, so a fast double tap on delete removes one
 * image, not two. reset nulls the fields only.
 */
package com.lanvavia.movienext.ui.weibo;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvavia.movienext.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class MarkCommentPhotoPreviewActivity$$ViewInjector<T extends MarkCommentPhotoPreviewActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names both the field and its click method for error messages.
        view = finder.findRequiredView(source, R.id.back, "field 'backView' and method 'back'");
        target.backView = finder.castView(view, R.id.back, "field 'backView'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.back();
            }
        });
        view = finder.findRequiredView(source, R.id.indicator, "field 'indicatorView'");
        target.indicatorView = finder.castView(view, R.id.indicator, "field 'indicatorView'");
        // Delete is bound like back: the field, then a debounced click calling delete().
        view = finder.findRequiredView(source, R.id.delete, "field 'deleteView' and method 'delete'");
        target.deleteView = finder.castView(view, R.id.delete, "field 'deleteView'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.delete();
            }
        });
        view = finder.findRequiredView(source, R.id.viewpager, "field 'mImagePager'");
        target.mImagePager = finder.castView(view, R.id.viewpager, "field 'mImagePager'");
    }

    /**
     * Clears field references without removing the click listeners.
     */
    @Override public void reset(T target) {
        target.backView = null;
        target.indicatorView = null;
        target.deleteView = null;
        target.mImagePager = null;
    }
}
