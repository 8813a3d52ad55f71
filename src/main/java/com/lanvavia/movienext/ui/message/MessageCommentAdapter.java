/*
 * Binds comment notifications to list rows, each with the sender's avatar, a verified badge, a
 * colored line reading "name commented on you", a time and a photo thumbnail. Avatar taps go
 * through onClick to an OnMessageClickListener with the row's position, so the owning fragment
 * decides what a tap does.
 */
package com.lanvavia.movienext.ui.message;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavia.movienext.MyApp;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.MessageInfo;
import com.lanvavia.movienext.ui.common.MyBaseAdapter;
import com.lanvavia.movienext.util.DateUtils;
import com.lanvavia.movienext.util.ViewHolder;

import java.util.List;

/**
 * @Description 消息中心-评论适配器
 */
public class MessageCommentAdapter extends MyBaseAdapter<MessageInfo> implements View.OnClickListener {

    /**
     * Set by the owner; while it is null, avatar taps do nothing.
     */
    private OnMessageClickListener listener;

    public MessageCommentAdapter(List<MessageInfo> datas, Activity act) {
        super(datas, act);
    }

    public void setOnMessageClickListener(OnMessageClickListener l) {
        this.listener = l;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is none to reuse, so every view below must be
        // reset on each bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_message_comment, parent, false);
        }

        ImageView avatar = ViewHolder.get(convertView, R.id.avatar);
        ImageView vip = ViewHolder.get(convertView, R.id.vip);
        TextView name = ViewHolder.get(convertView, R.id.name);
        TextView time = ViewHolder.get(convertView, R.id.time);
        ImageView stage = ViewHolder.get(convertView, R.id.stage);

        MessageInfo msg = getItem(position);

        mImageLoader.displayImage(msg.getAvatarUrl(), avatar, MyApp.getInstance().getAvatarOptions());
        // Both branches are needed because a reused row may still show the badge from an earlier
        // message.
        if (msg.isVerified()) {
            vip.setVisibility(View.VISIBLE);
        } else {
            vip.setVisibility(View.GONE);
        }
        name.setText(buildCommentText(msg.getUsername()));
        time.setText(DateUtils.getTimeBySeconds(msg.getUpdated_at()));
        mImageLoader.displayImage(msg.getPhotoThumbUrl(), stage);

        // The tag is rewritten on every bind, so a reused avatar reports its current position and
        // not an older one.
        avatar.setTag(position);
        avatar.setOnClickListener(this);

        return convertView;
    }

    private Spanned buildCommentText(String username) {
        // The user name and the fixed suffix each get their own font color, and Html.fromHtml
        // turns the markup into a styled Spanned.
        return Html.fromHtml(String.format("<font color=\"#6A79B2\">%s</font><font color=\"#7F7F8B\"> 评论了你</font>", username));
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The tag is the Integer set in getView. Only the avatar has a case.
            int position = (int) view.getTag();
            switch (view.getId()) {
                case R.id.avatar:
                    listener.onUserClick(position);
                    break;
            }
        }
    }
}
