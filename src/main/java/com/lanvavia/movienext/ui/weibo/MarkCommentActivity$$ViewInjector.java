/*
 * Binds MarkCommentActivity's six view fields by ID and connects the input box's text changes to
 * the activity. Only onTextChanged is forwarded, with all four of its arguments passed on
 * unchanged to onInputChanged; the before and after callbacks do nothing. reset nulls the bound
 * fields.
 */
package com.lanvavia.movienext.ui.weibo;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class MarkCommentActivity$$ViewInjector<T extends MarkCommentActivity> implements ButterKnife.Injector<T> {
    /**
     * Each lookup is required, so a layout missing any of these IDs fails here instead of leaving
     * a null field.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.topbar, "field 'topBar'");
        target.topBar = finder.castView(view, R.id.topbar, "field 'topBar'");
        view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollView'");
        target.scrollView = finder.castView(view, R.id.scrollview, "field 'scrollView'");
        view = finder.findRequiredView(source, R.id.mark_text, "field 'markView'");
        target.markView = finder.castView(view, R.id.mark_text, "field 'markView'");
        view = finder.findRequiredView(source, R.id.num_indicator, "field 'indicatorView'");
        target.indicatorView = finder.castView(view, R.id.num_indicator, "field 'indicatorView'");
        // The description names both the field and the method because this one view feeds both the
        // inputView field and the text-change callback.
        view = finder.findRequiredView(source, R.id.input_text, "field 'inputView' and method 'onInputChanged'");
        target.inputView = finder.castView(view, R.id.input_text, "field 'inputView'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(
                CharSequence p0,
                int p1,
                int p2,
                int p3
            ) {
                target.onInputChanged(p0, p1, p2, p3);
            }
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override public void afterTextChanged(Editable s) {
            }
        });
        view = finder.findRequiredView(source, R.id.image_grid, "field 'imageGridView'");
        target.imageGridView = finder.castView(view, R.id.image_grid, "field 'imageGridView'");
    }

    /**
     * Clears only the field references.
     */
    @Override public void reset(T target) {
        target.topBar = null;
        target.scrollView = null;
        target.markView = null;
        target.indicatorView = null;
        target.inputView = null;
        target.imageGridView = null;
    }
}
