/*
 * Adds item click and long-click listeners to a RecyclerView's rows. addTo keeps one instance per
 * RecyclerView in a static map. That instance registers a child-attach listener, so each row
 * attached later gets the shared handlers, and setting a listener also applies them to rows
 * already on screen. The handlers turn the row view into its adapter position and item id before
 * they call the listener.
 */
package com.lanvavia.movienext.util.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Item click and long-click listeners for a RecyclerView. A row that already has its own click
 * listener (set by the adapter) keeps it: only rows without one get the item click listener.
 */
public class ItemClickSupport {

    /**
     * One instance per RecyclerView, so repeated addTo calls add listeners to the same instance.
     */
    private static final Map<RecyclerView, ItemClickSupport> ATTACHED = new WeakHashMap<>();

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A row with no adapter position (NO_POSITION) is ignored, so the listener never
            // receives -1.
            int position = mRecyclerView.getChildAdapterPosition(v);
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(mRecyclerView, v, position,
                        mRecyclerView.getChildItemId(v));
            }
        }
    };

    private final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int position = mRecyclerView.getChildAdapterPosition(v);
            // This returns false when there is no listener or no position, so the long press is
            // not consumed.
            return mOnItemLongClickListener != null && position != RecyclerView.NO_POSITION
                    && mOnItemLongClickListener.onItemLongClick(mRecyclerView, v, position,
                    mRecyclerView.getChildItemId(v));
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(
                new RecyclerView.OnChildAttachStateChangeListener() {
                    @Override
                    public void onChildViewAttachedToWindow(View view) {
                        attach(view);
                    }

                    @Override
                    public void onChildViewDetachedFromWindow(View view) {
                    }
                });
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        // Repeated calls for the same RecyclerView return the same instance, so the attach
        // listener is registered only once.
        ItemClickSupport support = ATTACHED.get(view);
        if (support == null) {
            support = new ItemClickSupport(view);
            ATTACHED.put(view, support);
        }
        return support;
    }

    /**
     * Listeners go on rows as they are attached, after the adapter has bound them.
     */
    private void attach(View view) {
        // A row that carries the adapter's own click listener keeps it, and a row that already has
        // this handler is skipped. Long clicks have no such check: once a long-click listener is
        // set, the shared handler replaces any long-click listener the adapter set.
        if (mOnItemClickListener != null && !view.hasOnClickListeners()) {
            view.setOnClickListener(mOnClickListener);
        }
        if (mOnItemLongClickListener != null) {
            view.setOnLongClickListener(mOnLongClickListener);
        }
    }

    private void attachToChildren() {
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            attach(mRecyclerView.getChildAt(i));
        }
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        // Rows already on screen got their attach event before this listener existed, so they are
        // wired here. Passing null leaves the handlers on the rows, and they then do nothing.
        attachToChildren();
        return this;
    }

    public ItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
        attachToChildren();
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id);
    }
}
