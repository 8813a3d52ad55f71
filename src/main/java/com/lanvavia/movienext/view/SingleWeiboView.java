/*
 * Shows one post card with a poster image, a movie name, a wrapping row of tag chips, the post
 * text and the author's avatar and name. The constructor inflates the layout into this vertical
 * LinearLayout and injects the child fields, so they are ready before any call to updateView.
 * updateView then fills them from a WeiboInfo and loads both images through the shared
 * ImageLoader.
 */
package com.lanvavia.movienext.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.TagInfo;
import com.lanvavia.movienext.model.TagWeiboInfo;
import com.lanvavia.movienext.model.WeiboInfo;

import org.apmem.tools.layouts.FlowLayout;

public class SingleWeiboView extends LinearLayout {

    @InjectView(R.id.image)
    ImageView mImageView;
    @InjectView(R.id.movie_name)
    TextView movieNameView;
    @InjectView(R.id.flow_layout)
    FlowLayout flowLayout;
    @InjectView(R.id.content)
    TextView contentView;
    @InjectView(R.id.avatar)
    ImageView avatarView;
    @InjectView(R.id.name)
    TextView nameView;

    public SingleWeiboView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        LayoutInflater.from(context).inflate(R.layout.single_weibo_layout, this);
        // Injection has to follow inflation, because the fields are found among the children that
        // the inflate call just added.
        ButterKnife.inject(this, this);
    }

    public void updateView(String imageUrl, String movieName, WeiboInfo weiboInfo) {
        ImageLoader.getInstance().displayImage(imageUrl, mImageView);
        movieNameView.setText(movieName);
        // A null or empty tag list hides the chip row. A non-empty list shows it even if every
        // entry has a null tag and no chip gets added.
        if (weiboInfo.getTags() != null && weiboInfo.getTags().size() >0) {
            flowLayout.setVisibility(VISIBLE);
            // Clearing first stops chips from an earlier post piling up when the same view is
            // updated again.
            flowLayout.removeAllViews();
            for (TagWeiboInfo tagWeiboInfo : weiboInfo.getTags()) {
                if (tagWeiboInfo.getTag() != null) {
                    addTagView(tagWeiboInfo.getTag(), flowLayout);
                }
            }
        } else {
            flowLayout.setVisibility(GONE);
        }
        contentView.setText(weiboInfo.getContent());
        // Without a user, the avatar and name are left as they were and may still show an earlier
        // post's author.
        if (weiboInfo.getUser() != null) {
            ImageLoader.getInstance().displayImage(weiboInfo.getUser().getAvatarUrl(), avatarView);
            nameView.setText(weiboInfo.getUser().getUsername());
        }
    }

    private void addTagView(TagInfo tagInfo, ViewGroup flowLayout) {
        // Inflating against the parent without attaching gives the chip the parent's layout
        // params; addView then attaches it.
        TextView textView = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.single_weibo_layout_tag, flowLayout, false);
        textView.setText(tagInfo.getTitle());
        flowLayout.addView(textView);
    }
}
