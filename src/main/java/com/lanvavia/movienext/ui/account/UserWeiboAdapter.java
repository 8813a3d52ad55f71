/*
 * Lists a user's posts beneath one extra header row. getItemCount adds one row, position 0 gets
 * TYPE_HEADER and a holder around the view given to the constructor, and item rows go to the base
 * adapter with their position shifted down by one. onBindStageItemView hides a row whose entry,
 * post or stage is missing, and otherwise fills the stage view from the post's stage.
 */
package com.lanvavia.movienext.ui.account;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanvavia.movienext.model.UserWeiboInfo;
import com.lanvavia.movienext.ui.stage.BaseStageItemAdapter;
import com.lanvavia.movienext.view.StageItemView;

import java.util.List;

public class UserWeiboAdapter extends BaseStageItemAdapter<UserWeiboInfo> {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;

    private View headerView;

    public UserWeiboAdapter(List<UserWeiboInfo> data, View header) {
        super(data);
        this.headerView = header;
    }

    @Override
    public int getItemCount() {
        // Never below 1, so an empty list still shows the header; UserFragment treats a count of 1
        // as no rows loaded.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(headerView);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header holder is never rebound, and for item rows list position 3 maps to data index
        // 2.
        if (holder.getItemViewType() == TYPE_ITEM) {
            super.onBindViewHolder(holder, position - 1);
        }
    }

    @Override
    public void onBindStageItemView(StageItemView view, int position) {
        UserWeiboInfo item = getItem(position);
        if (item == null ||
                item.getWeibo() == null ||
                item.getWeibo().getStage() == null) {
            view.hide();
        } else {
            view.setStageSetInfo(item.getWeibo().getStage(), item.getWeibo(), null);
            view.updateView();
        }
    }

    /**
     * Wraps the single header view passed to the adapter, which only position 0 uses.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
        }
    }
}
