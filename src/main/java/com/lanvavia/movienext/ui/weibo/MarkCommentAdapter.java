/*
 * Supplies the image grid's blocks: one per selected local image path, plus a trailing add block
 * while fewer than nine images are chosen. getCount and getView share the same rule that the block
 * at index equal to the list size is the add block. Images are loaded from the file system through
 * the shared ImageLoader with fixed display options.
 */
package com.lanvavia.movienext.ui.weibo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.util.L;
import com.lanvavia.movienext.view.BlockListAdapter;

public class MarkCommentAdapter extends BlockListAdapter<String> {

    private static final String LOG_TAG = MarkCommentAdapter.class.getSimpleName();
    /**
     * Cap on shown images; at the cap the add block is dropped.
     */
    private static final int MAX_IMAGES = 9;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;


    public MarkCommentAdapter() {
        imageLoader = ImageLoader.getInstance();
        // Downsamples by powers of two, shows a loading drawable until ready, and caches in memory
        // and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .showImageOnLoading(R.drawable.ic_load)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        // For example, 3 images give 4 blocks (3 images plus add), 8 give 9, and 9 give 9 with no
        // add block.
        return mItemList.size() < MAX_IMAGES ? mItemList.size() + 1 : MAX_IMAGES;
    }

    @Override
    public View getView(LayoutInflater inflater, int position, ViewGroup parent) {
        L.d(LOG_TAG, "getView " + position);
        View view;
        // Matches the add-block position counted in getCount; with 9 images this index is never
        // requested.
        if (position == mItemList.size()) {
            view = inflater.inflate(R.layout.item_mark_comment_add, parent, false);
        }
        else {
            view = inflater.inflate(R.layout.item_mark_comment_image, parent, false);
            ImageView imageView = (ImageView) view;
            // Paths are plain file paths, so the file scheme is prefixed for the image loader.
            imageLoader.displayImage("file://" + getItem(position), imageView, displayOptions);
        }
        return view;
    }
}
