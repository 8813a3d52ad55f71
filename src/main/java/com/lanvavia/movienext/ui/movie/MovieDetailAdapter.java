/*
 * Feeds a RecyclerView with one header view followed by a row per StageInfo, shown either as a
 * grid cell or as a full StageItemView according to the type set on the adapter. Position 0 is
 * always the header, so each bound row reads stageInfos at its position minus one. Clicks from
 * both row kinds go to an optional OnStageClickListener with that list index. List-type views are
 * collected as they are created so that recycle can release them all in one pass.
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
import com.lanvavia.movienext.model.StageInfo;
import com.lanvavia.movienext.ui.stage.OnStageClickListener;
import com.lanvavia.movienext.util.DeviceUtil;
import com.lanvavia.movienext.util.PixelUtil;
import com.lanvavia.movienext.view.MarkView;
import com.lanvavia.movienext.view.StageItemView;

import java.util.ArrayList;
import java.util.List;

public class MovieDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final String TAG = MovieDetailAdapter.class.getSimpleName();

	public static final int TYPE_ITEM_GRID = 0;
	public static final int TYPE_ITEM_LIST = 1;
	public static final int TYPE_HEADER = 2;

	private List<StageInfo> stageInfos;
	private View headerView;
	/**
	 * View type for every row after the header, either TYPE_ITEM_GRID or TYPE_ITEM_LIST; it stays
	 * 0, which is grid, until setType is called.
	 */
	private int type;

	private OnStageClickListener listener;

	/**
	 * Pixel height given to each grid image, computed once in the constructor.
	 */
	private int itemHeight;

	/**
	 * Every StageItemView created for list rows, kept so recycle can reach them; it grows with
	 * each list holder created and is emptied only by recycle.
	 */
	private List<StageItemView> stageItemViews;

	public MovieDetailAdapter(ArrayList<StageInfo> stageInfos, View headerView, Context context) {
		this.stageInfos = stageInfos;
		this.headerView = headerView;
		// Screen width minus two 6dp gaps, split into three columns; for example, a 1080px screen
		// where dp2px(6) returns 18 gives (1080 - 36) / 3 = 348. The integer division drops any
		// remainder.
		itemHeight = (DeviceUtil.getScreenWidth(context) - PixelUtil.dp2px(6) * 2) / 3;
		stageItemViews = new ArrayList<StageItemView>();
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setListener(OnStageClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		// One extra slot for the header, so 5 stages give 6 items; a null list gives 0, and then
		// not even the header is shown.
		return stageInfos != null ? stageInfos.size() + 1 : 0;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_HEADER;
		} else {
			return type;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		RecyclerView.ViewHolder holder;
		View view;
		switch (viewType) {
		case TYPE_ITEM_GRID:
			view = inflater.inflate(R.layout.movie_stage_item_grid, parent, false);
			holder = new GridViewHolder(view, itemHeight);
			break;
		case TYPE_ITEM_LIST:
			view = inflater.inflate(R.layout.item_stageitem_layout, parent, false);
			holder = new StageItemViewHolder(view, stageItemViews);
			break;
		case TYPE_HEADER:
		default:
			// The header type and any unrecognised type both wrap the single headerView passed to
			// the constructor.
			holder = new HeaderViewHolder(headerView);

		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		switch (holder.getItemViewType()) {
		case TYPE_ITEM_GRID:
			bindGridViewHolder((GridViewHolder) holder, position);
			break;
		case TYPE_ITEM_LIST:
			bindStageItemViewHolder((StageItemViewHolder) holder, position);
			break;
		// Header holders need no binding.
		default:
			break;
		}
	}

	private void bindStageItemViewHolder(final StageItemViewHolder holder, int position) {

		// Skip past the header, so position 1 reads stageInfos index 0.
		final int index = position - 1;
		final StageInfo stageInfo = stageInfos.get(index);

		holder.stageItemView.setStageSetInfo(stageInfo, null, stageInfo.getWeibos());
		holder.stageItemView.updateView();
		holder.stageItemView.setMovieShow(false);

		// The click listener is replaced on every bind, so a reused view reports the index of the
		// row it now shows. The adapter's listener field is read at click time, so a later
		// setListener still takes effect.
		holder.stageItemView.setOnStageItemClickListener(new StageItemView.OnStageItemClickListener() {
			@Override
			public void onShareClick(View v) {

				if (listener != null) {
					listener.onShareClick(v, index);
				}
			}

			@Override
			public void onMarksClick(View v, MarkView markView, int weiboIndex) {

				if (listener != null) {
					listener.onMarksClick(v, markView, index, weiboIndex);
				}
			}

			@Override
			public void onMarkClick(View v, MarkView markView) {
			}
		});
	}

	private void bindGridViewHolder(final GridViewHolder holder, int position) {

		final int index = position - 1;
		final StageInfo stageInfo = stageInfos.get(index);

		ImageLoader.getInstance().displayImage(stageInfo.getPhotoThumbUrl(), holder.stageView);
		// The count badge shows only when the stage has at least one weibo. Otherwise it is set to
		// GONE so that a reused cell does not keep an old count.
		if (stageInfo.getWeibos() != null && stageInfo.getWeibos().size() > 0) {
			holder.marksView.setVisibility(View.VISIBLE);
			holder.marksView.setText(String.valueOf(stageInfo.getWeibos().size()));
		} else {
			holder.marksView.setVisibility(View.GONE);
		}

		holder.stageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                if (listener != null) {
					listener.onStageClick(index);
				}
			}
		});
	}

	/**
	 * Calls recycle on each collected view and empties the list; any views created later are
	 * collected again.
	 */
	public void recycle() {

		for (StageItemView stageItemView : stageItemViews) {
			if (stageItemView != null) {
				stageItemView.recycle();
			}
		}
		stageItemViews.clear();
	}

	static class HeaderViewHolder extends RecyclerView.ViewHolder {

		public HeaderViewHolder(View view) {
			super(view);
		}
	}

	static class GridViewHolder extends RecyclerView.ViewHolder {

		@InjectView(R.id.stage_icon)
		ImageView stageView;

		@InjectView(R.id.stage_marks)
		TextView marksView;

		public GridViewHolder(View view, int itemHeight) {

			super(view);
			ButterKnife.inject(this, view);
			// Overrides the layout's image height before the first layout, so every grid image
			// gets the computed itemHeight.
			stageView.getLayoutParams().height = itemHeight;
		}
	}

	static class StageItemViewHolder extends RecyclerView.ViewHolder {

		StageItemView stageItemView;

		public StageItemViewHolder(View view, List<StageItemView> stageItemViews) {

			super(view);
			// The cast requires the root of item_stageitem_layout to be a StageItemView; adding it
			// to the shared list is what lets recycle reach it.
			stageItemView = (StageItemView) view;
			stageItemViews.add(stageItemView);
		}
	}

}
