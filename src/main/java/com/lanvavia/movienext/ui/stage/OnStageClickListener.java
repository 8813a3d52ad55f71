/*
 * Callback set for click events on a stage item, and each event carries the item's position.
 * BaseStageItemAdapter calls only onMarkClick, onMarksClick and onShareClick.
 */
package com.lanvavia.movienext.ui.stage;

import android.view.View;

import com.lanvavia.movienext.view.MarkView;
import com.lanvavia.movienext.view.StageView;

public interface OnStageClickListener {
    void onStageClick(int position);
    void onMarkClick(View v, MarkView mark, int position);
    void onMarksClick(View v, MarkView marks, int position, int weiboIndex);
    void onMovieClick(int position);
    void onShareClick(View v, int position);
    void onCommentClick(int position);
    void onLikeClick(StageView view, View v, int position);
    void onLikeLongClick(int position);
    void onAddMarkClick(int position);
}
