/*
 * Feeds a list of movie photos to a RecyclerView. Each item is a center-cropped image view, and
 * each photo's thumbnail URL is loaded into it through the shared ImageLoader.
 */
package com.lanvavia.movienext.ui.stage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvavia.movienext.model.DoubanMoviePhoto;
import com.lanvavia.movienext.view.KeepRatioImageView;

import java.util.List;

public class StagePhotoAdapter extends RecyclerView.Adapter<StagePhotoAdapter.PhotoViewHolder> {
    private List<DoubanMoviePhoto> photos;

    public StagePhotoAdapter() {

    }

    /**
     * Only stores the reference and sends no notification, so the caller must call
     * notifyDataSetChanged. Later changes to the same list appear after the next notify.
     */
    public void setData(List<DoubanMoviePhoto> photos) {
        this.photos = photos;
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        return photos != null ? photos.size() : 0;
    }

    @Override
    public StagePhotoAdapter.PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        KeepRatioImageView imageView = new KeepRatioImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return new PhotoViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(StagePhotoAdapter.PhotoViewHolder holder, int position) {
        DoubanMoviePhoto photo = photos.get(position);
        ImageLoader.getInstance().displayImage(photo.getThumbUrl(), holder.imageView);
    }

    // ViewHolders ------------------------------------------------------------
    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder always passes a KeepRatioImageView.
            imageView = (ImageView) itemView;
        }
    }
}
