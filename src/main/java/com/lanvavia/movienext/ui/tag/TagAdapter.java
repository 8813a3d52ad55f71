/*
 * Adapts the activity's list of tag stages to grid cells, each showing a stage thumbnail and its
 * movie name. The list is held by reference, so rows appear only after the owner adds them and
 * notifies; the cell width is computed once from the screen width and handed to each new holder to
 * fix its image height.
 */
package com.lanvavia.movienext.ui.tag;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.TagStageInfo;
import com.lanvavia.movienext.util.DeviceUtil;
import com.lanvavia.movienext.util.PixelUtil;

import java.util.List;

/**
 * <p><b>Package:</b> com.lanvavia.movienext.ui.tag </p>
 */
public class TagAdapter extends RecyclerView.Adapter<TagAdapter.ItemViewHolder> {
    private Activity            activity;
    private List<TagStageInfo>  stageInfos;

    private int     itemWidth;
    private DisplayImageOptions imageOptions;

    public TagAdapter(Activity activity, List<TagStageInfo> stageInfos) {
        this.activity   = activity;
        this.stageInfos = stageInfos;

        // Three columns share the screen width less 8dp. Example: a 1080px screen where dp2px(4)
        // returns 12 gives (1080 - 24) / 3 = 352px per cell; integer division drops any remainder.
        itemWidth = (DeviceUtil.getScreenWidth(this.activity) - PixelUtil.dp2px(4) * 2) / 3;

        // Thumbnails are downsampled by powers of two, show the ic_load drawable while loading,
        // and are cached on disk but not in memory.
        imageOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .showImageOnLoading(R.drawable.ic_load)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return stageInfos != null ? stageInfos.size() : 0;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_tag_item, parent, false);
        return new ItemViewHolder(v, itemWidth);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        TagStageInfo stageInfo = stageInfos.get(position);

        if (stageInfo.getStage() != null) {
            ImageLoader.getInstance().displayImage(stageInfo.getStage().getPhotoThumbUrl(), holder.imageView, imageOptions);
            holder.textView.setText(stageInfo.getStage().getMovieName());
        } else {
            holder.imageView.setImageDrawable(null);
            holder.textView.setText(null);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.image)
        ImageView imageView;
        @InjectView(R.id.text)
        TextView  textView;

        public ItemViewHolder(View itemView, int width) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            // The image height is set to the column width passed in, not taken from the loaded
            // picture.
            imageView.getLayoutParams().height = width;
        }
    }
}
