/*
 * Shows each hot tag as a row of its title and its count, reading the list it is given by
 * reference so the owner's additions appear after a notify call.
 */
package com.lanvavia.movienext.ui.tag;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.TagHotInfo;

import java.util.List;

/**
 * <p><b>Package:</b> com.lanvavia.movienext.ui.tag </p>
 */
public class TagListHotAdapter extends RecyclerView.Adapter<TagListHotAdapter.ItemViewHolder> {
    private List<TagHotInfo> tagHotInfos;

    public TagListHotAdapter(List<TagHotInfo> tagHotInfos) {
        this.tagHotInfos = tagHotInfos;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return tagHotInfos != null ? tagHotInfos.size() : 0;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_taglist_hot_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        TagHotInfo tagInfo = tagHotInfos.get(position);
        holder.tagView.setText(tagInfo.getTagTitle());
        // The count is shown as its decimal text through String.valueOf.
        holder.timeView.setText(String.valueOf(tagInfo.getCount()));
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.tag)
        TextView tagView;
        @InjectView(R.id.time)
        TextView timeView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The holder looks up its two text views once at creation; binding a row only sets
            // their text.
            ButterKnife.inject(this, itemView);
        }
    }
}
