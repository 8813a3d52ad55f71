/*
 * Lays out a non-scrolling grid of equal blocks that a BlockListAdapter supplies. setAdapter links
 * the adapter back to this view, so displayBlocks on the adapter calls showBlocks, which rebuilds
 * every child with a click handler that carries its position. onMeasure sizes each child exactly
 * to the block size and sizes this view to the whole grid. onLayout then places child i at column
 * i % columns and row i / columns.
 */
package com.lanvavia.movienext.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid of fixed-size blocks that does not scroll: as many rows as the blocks need, laid out
 * left to right with the adapter's size, gaps and column count.
 */
public class BlockListView extends ViewGroup {

    private BlockListAdapter<?> adapter;
    private OnItemClickListener listener;

    public BlockListView(Context context) {
        super(context);
    }

    public BlockListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BlockListAdapter<?> adapter) {
        this.adapter = adapter;
        // The link must be made before showBlocks, so that later displayBlocks calls on the
        // adapter rebuild this view.
        adapter.attach(this);
        showBlocks();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds every block from the adapter; nothing is shown until it has been given a list.
     */
    void showBlocks() {
        removeAllViews();
        if (adapter == null || !adapter.hasItems()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            View block = adapter.getView(inflater, position, this);
            block.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so a listener set after the blocks are
                    // built still receives clicks.
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
            addView(block);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        if (adapter != null) {
            int columns = adapter.getColumnNum();
            // This is a ceiling division: 7 blocks in 3 columns give (7 + 2) / 3 = 3 rows.
            int rows = (getChildCount() + columns - 1) / columns;
            int blockWidth = adapter.getBlockWidth();
            int blockHeight = adapter.getBlockHeight();
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(blockWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(blockHeight, MeasureSpec.EXACTLY));
            }
            // The width counts every column even when there are fewer blocks. For example, 3
            // columns of 100 px with 10 px gaps give 320 px plus padding.
            width += columns * blockWidth + (columns - 1) * adapter.getHorizontalSpace();
            // With no blocks, rows is 0 and the height is only the padding; the check keeps the
            // (rows - 1) gap count from going negative.
            if (rows > 0) {
                height += rows * blockHeight + (rows - 1) * adapter.getVerticalSpace();
            }
        }
        // resolveSize lets the parent's limit replace the computed size, but the blocks are not
        // shrunk to fit it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) {
            return;
        }
        int columns = adapter.getColumnNum();
        int stepX = adapter.getBlockWidth() + adapter.getHorizontalSpace();
        int stepY = adapter.getBlockHeight() + adapter.getVerticalSpace();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // For example, with 3 columns, 100 px blocks and 10 px gaps, child 4 sits in column 1
            // of row 1, so left = paddingLeft + 110.
            int left = getPaddingLeft() + (i % columns) * stepX;
            int top = getPaddingTop() + (i / columns) * stepY;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
