/*
 * Implements all nine OnStageClickListener methods as empty bodies, so a subclass can override
 * only the events it handles and leave the rest ignored.
 */
package com.lanvavia.movienext.ui.stage;

import android.view.View;

import com.lanvavia.movienext.view.MarkView;
import com.lanvavia.movienext.view.StageView;

public class SimpleStageClickListener implements OnStageClickListener{

    @Override
    public void onStageClick(int position) {

    }

    @Override
    public void onMarkClick(View v, MarkView mark, int position) {

    }

    @Override
    public void onMarksClick(View v, MarkView marks, int position, int weiboIndex) {

    }

    @Override
    public void onMovieClick(int position) {

    }

    @Override
    public void onShareClick(View v, int position) {

    }

    @Override
    public void onCommentClick(int position) {

    }

    /**
     * Both the StageView and the clicked child view are passed; an override can use either.
     */
    @Override
    public void onLikeClick(StageView view, View v, int position) {

    }

    @Override
    public void onLikeLongClick(int position) {

    }

    @Override
    public void onAddMarkClick(int position) {

    }
}
