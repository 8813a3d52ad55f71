/*
 * Renders each TagWeiboInfo as one row: tag title, creation time and, when the post is present,
 * the poster's avatar, a sentence naming the user and the movie, and the stage thumbnail. It keeps
 * the list reference passed in rather than a copy, so the activity's changes to that list plus
 * notifyDataSetChanged decide what is shown. The nested holder gets its view fields filled by
 * ButterKnife when it is constructed.
 */
package com.lanvavia.movienext.ui.tag;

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
import com.lanvavia.movienext.model.TagWeiboInfo;
import com.lanvavia.movienext.util.DateUtils;

import java.util.List;

public class TagListRecentlyAdapter
        extends RecyclerView.Adapter<TagListRecentlyAdapter.ItemViewHolder> {

    private List<TagWeiboInfo> weiboList;

    public TagListRecentlyAdapter(List<TagWeiboInfo> list) {

        weiboList = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return weiboList != null ? weiboList.size() : 0;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while still
        // using the parent's layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_taglist_recently_item, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        TagWeiboInfo item = weiboList.get(position);
        holder.tagView.setText(item.getTagTitle());
        holder.timeView.setText(DateUtils.getFullTimeBySeconds(item.getCreated_at()));

        // Without a weibo the avatar, content and stage views are cleared, so a recycled holder does
        // not show the previous post.
        if (item.getWeibo() != null) {

            ImageLoader.getInstance().displayImage(item.getWeibo().getUser().getAvatarUrl(), holder.avatarView);

            String name = item.getWeibo().getStage().getMovieName();
            // 过长截断
            if(name.length() > 5) {
                // For example, a six-character name becomes its first four characters plus "...".
                // A name of five characters or fewer is kept whole.
                name = name.substring(0, 4);
                name += "...";
            }

            // The sentence reads "<user> added a tag to 《<movie>》".
            holder.contentView.setText(String.format("%s 为《%s》添加了标签",
                    item.getWeibo().getUser().getUsername(), name));

            ImageLoader.getInstance().displayImage(item.getWeibo().getStage().getPhotoThumbUrl(), holder.stageView);
        } else {
            ImageLoader.getInstance().displayImage(null, holder.avatarView);
            holder.contentView.setText(null);
            ImageLoader.getInstance().displayImage(null, holder.stageView);
        }
    }

    /**
     * Holds the row's views; the constructor fills the five fields, so they are set before any
     * bind.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.avatar)
        ImageView avatarView;

        @InjectView(R.id.content)
        TextView contentView;

        @InjectView(R.id.tag)
        TextView tagView;

        @InjectView(R.id.time)
        TextView timeView;

        @InjectView(R.id.stage)
        ImageView stageView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

}
