/*
 * Binds StageView's image and close child views by id into its stageImageView and markCloseView
 * fields, failing if either id is missing from the given source, and sets both fields back to null
 * in reset.
 */
package com.lanvavia.movienext.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;

public class StageView$$ViewInjector<T extends StageView> implements ButterKnife.Injector<T> {

    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image, "field 'stageImageView'");
        target.stageImageView = finder.castView(view, R.id.image, "field 'stageImageView'");
        view = finder.findRequiredView(source, R.id.close, "field 'markCloseView'");
        target.markCloseView = finder.castView(view, R.id.close, "field 'markCloseView'");
    }

    @Override public void reset(T target) {
        target.stageImageView = null;
        target.markCloseView = null;
    }
}
