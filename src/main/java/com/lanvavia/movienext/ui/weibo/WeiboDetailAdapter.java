/*
 * Renders each comment row of the weibo detail list: the commenter's avatar, a verified badge, the
 * username and the comment body. Rows are recycled through convertView and their child views
 * fetched via ViewHolder.get; the inflater and image loader come from MyBaseAdapter.
 */
package com.lanvavia.movienext.ui.weibo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.CommentInfo;
import com.lanvavia.movienext.ui.common.MyBaseAdapter;
import com.lanvavia.movienext.util.ViewHolder;

import java.util.List;

public class WeiboDetailAdapter extends MyBaseAdapter<CommentInfo> {

    public WeiboDetailAdapter(List<CommentInfo> list, Activity context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CommentInfo info = getItem(position);
        // Inflated only when no recycled row is offered.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_weibo_detail_item, parent, false);
        }

        ImageView avatarView = ViewHolder.get(convertView, R.id.avatar);
        ImageView vipView = ViewHolder.get(convertView, R.id.vip);
        TextView nameView = ViewHolder.get(convertView, R.id.name);
        TextView contentView = ViewHolder.get(convertView, R.id.content);

        mImageLoader.displayImage(info.getUserinfo().getAvatarUrl(), avatarView);
        // Visibility is set both ways because a recycled row may still show the badge from its
        // previous comment.
        if (info.getUserinfo().isVerified()) {
            vipView.setVisibility(View.VISIBLE);
        } else {
            vipView.setVisibility(View.GONE);
        }
        nameView.setText(info.getUserinfo().getUsername());
        contentView.setText(info.getBody());

        return convertView;
    }
}
