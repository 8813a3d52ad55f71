/*
 * Shows FeedInfo entries in a RecyclerView as poster-and-title cells, one cell per entry with no
 * header. Posters are loaded through the shared ImageLoader into images whose height is computed
 * from the screen width. Taps and long presses report the adapter position to optional listeners.
 */
package com.lanvavia.movienext.ui.movie;

import android.content.Context;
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
import com.lanvavia.movienext.model.FeedInfo;
import com.lanvavia.movienext.util.DeviceUtil;
import com.lanvavia.movienext.util.PixelUtil;

import java.util.List;

public class MovieListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<FeedInfo> feedInfos;
	private int itemHeight;

	public MovieListAdapter(List<FeedInfo> feedInfos, Context context) {
		this.feedInfos = feedInfos;

        // The width left after 60dp is split into three, truncated, then multiplied by 1.5; a
        // 1080px screen where dp2px(60) returns 180 gives (900 / 3) * 1.5 = 450.
        itemHeight = (int) (((DeviceUtil.getScreenWidth(context) - PixelUtil.dp2px(60)) / 3) * 1.5);
	}

	// listeners
	private OnItemClickListener itemClickListener;
	private OnItemLongClickListener itemLongClickListener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		itemLongClickListener = listener;
	}

	@Override
	public int getItemCount() {
		// A null list gives zero cells.
		return feedInfos != null ? feedInfos.size() : 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_movie_list_item, parent, false);
		return new ItemViewHolder(view, itemHeight);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final FeedInfo feedInfo = feedInfos.get(position);

		ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

		ImageLoader.getInstance().displayImage(feedInfo.getPosterUrl(), itemViewHolder.iconView);
		itemViewHolder.titleView.setText(feedInfo.getTitle());

		// Listeners are replaced on every bind and report the position captured when this cell was
		// last bound.
		itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(v, position);
				}
			}
		});
		itemViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returns false when no listener is set, so the long press is not consumed.
				return itemLongClickListener != null ? itemLongClickListener.onItemLongClick(v, position) : false;
			}
		});
	}

	interface OnItemLongClickListener {

		boolean onItemLongClick(View v, int position);
	}

	interface OnItemClickListener {

		void onItemClick(View v, int position);
	}

	static class ItemViewHolder extends RecyclerView.ViewHolder {

		@InjectView(R.id.icon)
		ImageView iconView;

		@InjectView(R.id.title)
		TextView titleView;

		public ItemViewHolder(View view, int itemHeight) {
			super(view);

			ButterKnife.inject(this, view);
			// Overrides the layout's poster height with the computed value before the first
			// layout.
			iconView.getLayoutParams().height = itemHeight;
		}
	}


}
