/*
 * Shows either search results or search history in one RecyclerView, never both. The showHistory
 * flag picks the list that getItemCount counts and gives every row the matching view type. That
 * type decides which layout onCreateViewHolder inflates and which list onBindViewHolder reads. The
 * setters only store values, so callers must call notifyDataSetChanged themselves after changing
 * the lists or the flag.
 */
package com.lanvavia.movienext.ui.movie;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.DoubanMovieInfo;

import java.util.List;

/**
 * 电影搜索适配器
 */
public class MovieSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_MOVIE = 0;
    public static final int TYPE_HISTORY = 1;

    /**
     * Starts as true, so history is shown until a non-empty keyword switches it off.
     */
    private boolean showHistory = true;
    private List<DoubanMovieInfo> movieList;
    private List<DoubanMovieInfo> historyList;

    public void setIsShowHistory(boolean isShow) {
        showHistory = isShow;
    }

    public void setHistoryList(List<DoubanMovieInfo> list) {
        historyList = list;
    }

    public void setMovieList(List<DoubanMovieInfo> list) {
        movieList = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before either list is
        // set. Example: history mode with historyList still null gives a count of 0.
        int count = 0;
        if (showHistory) {
            if (historyList != null) {
                count = historyList.size();
            }
        } else {
            if (movieList != null) {
                count = movieList.size();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored, so all rows share one type at any time.
        return showHistory ? TYPE_HISTORY : TYPE_MOVIE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        switch (viewType) {
            case TYPE_MOVIE:
                view = inflater.inflate(R.layout.activity_moviesearch_item_movie, parent, false);
                holder = new MovieViewHolder(view);
                break;
            // Any type other than TYPE_MOVIE, TYPE_HISTORY included, gets the history row layout.
            default:
                view = inflater.inflate(R.layout.activity_moviesearch_item_history, parent, false);
                holder = new HistoryViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_MOVIE:
                MovieViewHolder movieViewHolder = (MovieViewHolder) holder;
                // Image and name come from the same movieList entry, and logo is passed to
                // ImageLoader as the image source for the row.
                ImageLoader.getInstance().displayImage(movieList.get(position).logo, movieViewHolder.imageView);
                movieViewHolder.nameView.setText(movieList.get(position).title);
                break;
            case TYPE_HISTORY:
                HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
                // A history row shows only the stored title.
                historyViewHolder.contentView.setText(historyList.get(position).title);
                break;
        }
    }

    static class MovieViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.image)
        ImageView imageView;
        @InjectView(R.id.name)
        TextView nameView;

        public MovieViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.content)
        TextView contentView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

}
