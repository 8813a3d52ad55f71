package com.lanvavia.movienext.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Supplies the blocks of a BlockListView: their size, gaps, column count and one view per
 * position. displayBlocks takes the caller's list by reference and rebuilds the attached view.
 */
public abstract class BlockListAdapter<T> {

    /**
     * The caller's own list object; changes to it show only after displayBlocks rebuilds the view.
     */
    protected List<T> mItemList;

    private BlockListView blockListView;
    private int blockWidth;
    private int blockHeight;
    private int horizontalSpace;
    private int verticalSpace;
    private int columnNum = 1;

    public void setBlockSize(int width, int height) {
        this.blockWidth = width;
        this.blockHeight = height;
    }

    public void setSpace(int horizontal, int vertical) {
        this.horizontalSpace = horizontal;
        this.verticalSpace = vertical;
    }

    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
    }

    /**
     * Shows these items; call again after changing the list to redraw it.
     */
    public void displayBlocks(List<T> list) {
        this.mItemList = list;
        if (blockListView != null) {
            blockListView.showBlocks();
        }
    }

    public int getCount() {
        // 0 for no list as well as an empty list; the view shows nothing in both cases.
        return mItemList != null ? mItemList.size() : 0;
    }

    public T getItem(int position) {
        // Position must be below getCount(); there is no null or range check.
        return mItemList.get(position);
    }

    /**
     * The view of one block; parent is the BlockListView, for layout params only.
     */
    public abstract View getView(LayoutInflater inflater, int position, ViewGroup parent);

    /**
     * Set by BlockListView.setAdapter. Only the last view attached is rebuilt by displayBlocks.
     */
    void attach(BlockListView view) {
        this.blockListView = view;
    }

    boolean hasItems() {
        return mItemList != null;
    }

    /**
     * Pixels, used as the exact size of each block.
     */
    int getBlockWidth() {
        return blockWidth;
    }

    int getBlockHeight() {
        return blockHeight;
    }

    int getHorizontalSpace() {
        return horizontalSpace;
    }

    int getVerticalSpace() {
        return verticalSpace;
    }

    int getColumnNum() {
        // A column count of 0 or less is read as 1, so layout never divides by zero.
        return Math.max(1, columnNum);
    }
}
