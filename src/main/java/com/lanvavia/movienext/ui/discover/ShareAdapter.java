/*
 * Feeds a RecyclerView of share rows from a private list of HotInfo. The set, add and clear
 * methods change that list and notify the view. onCreateViewHolder inflates a row whose image and
 * text views ItemViewHolder binds through ButterKnife. onBindViewHolder fills the row from the
 * item's stage: a thumbnail photo and its first weibo text.
 */
package com.lanvavia.movienext.ui.discover;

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
import com.lanvavia.movienext.model.HotInfo;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ItemViewHolder> {

  /**
   * Owned by the adapter; callers' lists are only copied in, so later changes to them are not
   * seen.
   */
  private List<HotInfo> hotInfos = new ArrayList<>();

  public void setData(List<HotInfo> data) {
    hotInfos.clear();
    hotInfos.addAll(data);
    this.notifyDataSetChanged();
  }

  public void addData(List<HotInfo> data) {
    hotInfos.addAll(data);
    // The new items occupy the tail, so the range starts at the new size minus the added count.
    // With 10 items plus 3 added, it starts at 10 with a count of 3.
    this.notifyItemRangeInserted(hotInfos.size() - data.size(), data.size());
  }

  public void clearData() {
    hotInfos.clear();
    this.notifyDataSetChanged();
  }

  public HotInfo getItem(int position) {
    return hotInfos.get(position);
  }

  @Override public int getItemCount() {
    return hotInfos.size();
  }

  @Override public ItemViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
    // attachToRoot is false because RecyclerView attaches the row itself.
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_share_item, viewGroup, false);
    return new ItemViewHolder(view);
  }

  @Override public void onBindViewHolder(ItemViewHolder holder, int position) {
    HotInfo hotInfo = getItem(position);
    // Assumes every HotInfo has a non-null stage; a null stage throws here.
    ImageLoader.getInstance().displayImage(hotInfo.getStage().getPhotoThumbUrl(), holder.imageView);
    holder.textView.setText(hotInfo.getStage().getFirstWeibo());
  }

  static class ItemViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.image) ImageView imageView;
    @InjectView(R.id.text) TextView textView;

    public ItemViewHolder(View view) {
      super(view);
      ButterKnife.inject(this, view);
    }
  }
}
