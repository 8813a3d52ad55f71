package com.lanvavia.movienext.ui.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * List adapter base over a list of T. The caller's list is held by reference, not copied, so
 * changes the caller makes to it show after notifyDataSetChanged; subclasses only write getView.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected List<T> mItemList;
    protected Activity mActivity;
    protected LayoutInflater mInflater;
    protected ImageLoader mImageLoader;

    public MyBaseAdapter(List<T> list, Activity activity) {
        this.mItemList = list;
        this.mActivity = activity;
        this.mInflater = LayoutInflater.from(activity);
        // The shared loader, which MyApp initializes at start-up.
        this.mImageLoader = ImageLoader.getInstance();
    }

    /**
     * Replaces the backing list by reference; the caller notifies the view afterwards.
     */
    public void setData(List<T> list) {
        this.mItemList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mItemList != null ? mItemList.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // Throws for a null list or an out-of-range position. getCount reports 0 for a null list,
        // so only counted positions are asked for.
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a row's id changes when items are inserted or removed before
        // it.
        return position;
    }
}
