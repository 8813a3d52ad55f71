/*
 * Base RecyclerView adapter that inflates a StageItemView for every row and leaves filling it to
 * subclasses through onBindStageItemView. Row clicks and long clicks, plus the view's mark, marks
 * and share clicks, are forwarded to listeners along with the row position. The item list is held
 * by reference, so clear empties the caller's own list. Neither clear nor setData notifies the
 * adapter. Every inflated view is remembered until recycle releases it.
 */
package com.lanvavia.movienext.ui.stage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.view.MarkView;
import com.lanvavia.movienext.view.StageItemView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseStageItemAdapter<E> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnStageClickListener stageClickListener;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    /**
     * Held by reference, not copied; null is allowed and counts as zero items in getItemCount.
     */
    private List<E> items;
    /**
     * Holds every view made by onCreateViewHolder so that recycle can release each one; only
     * recycle empties it.
     */
    private List<StageItemView> itemViews;

    public BaseStageItemAdapter(List<E> items) {
        this.items = items;
        this.itemViews = new ArrayList<>();
    }

    public void setListener(OnStageClickListener listener) {
        this.stageClickListener = listener;
    }
    
    /**
     * Empties the shared list in place; the caller must notify the adapter for the screen to
     * change.
     */
    public void clear() {
        if (this.items != null) {
            items.clear();
        }
    }

    /**
     * Replaces only the list reference; no notify call is made here.
     */
    public void setData(List<E> items) {
        this.items = items;
    }

    public E getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of item_stageitem_layout must be a StageItemView, or this cast throws
        // ClassCastException.
        StageItemView itemView = (StageItemView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_stageitem_layout, parent, false);
        itemViews.add(itemView);
        return new StageItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        StageItemViewHolder holder = (StageItemViewHolder) viewHolder;

        // 事件转发
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, i);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    return itemLongClickListener.onItemLongClick(v, i);
                }

                // Returning false reports the long click as unhandled when no listener is set.
                return false;
            }
        });


        // From this adapter, stageClickListener only ever gets onMarkClick, onMarksClick and
        // onShareClick, each with the row position added.
        holder.stageItemView.setOnStageItemClickListener(new StageItemView.OnStageItemClickListener() {
            @Override
            public void onMarkClick(View v, MarkView mark) {
                if (stageClickListener != null) {
                    stageClickListener.onMarkClick(v, mark, i);
                }
            }

            @Override
            public void onMarksClick(View v, MarkView marks, int weiboIndex) {
                if (stageClickListener != null) {
                    stageClickListener.onMarksClick(v, marks, i, weiboIndex);
                }
            }

            @Override
            public void onShareClick(View v) {
                if (stageClickListener != null) {
                    stageClickListener.onShareClick(v, i);
                }
            }
        });

        // Subclasses draw the row here, and the position they get is the same index that the click
        // listeners report.
        onBindStageItemView(holder.stageItemView, i);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * Calls recycle on each remembered view and then forgets them all; views inflated after this
     * are tracked again.
     */
    public void recycle() {
        for (StageItemView view : itemViews) {
            if (view != null) {
                view.recycle();
            }
        }
        itemViews.clear();
    }

    public abstract void onBindStageItemView(StageItemView itemView, int position);

    static class StageItemViewHolder extends RecyclerView.ViewHolder {
        StageItemView stageItemView;

        public StageItemViewHolder(StageItemView itemView) {
            super(itemView);
            stageItemView = itemView;
        }
    }

    public static interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public static interface OnItemLongClickListener {
        boolean onItemLongClick(View v, int position);
    }


}
