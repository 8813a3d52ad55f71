/*
 * Renders each UserInfo as a row of avatar image and username, and inflates a row layout only when
 * the list offers no recycled view.
 */
package com.lanvavia.movienext.ui.manage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.UserInfo;
import com.lanvavia.movienext.ui.common.MyBaseAdapter;
import com.lanvavia.movienext.util.ViewHolder;

import java.util.List;

public class ManageUserChangeAdapter extends MyBaseAdapter<UserInfo> {

    public ManageUserChangeAdapter(List<UserInfo> data, Activity context) {
        super(data, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserInfo data = getItem(position);

        View view;
        if (convertView == null) {
            // Inflating with the parent but with attachToRoot false applies the row's layout
            // params and leaves attaching to the ListView.
            view = mInflater.inflate(R.layout.item_manage_user_change, parent, false);
        } else {
            view = convertView;
        }

        ImageView avatarView = ViewHolder.get(view, R.id.avatar);
        TextView nameView = ViewHolder.get(view, R.id.name);

        mImageLoader.displayImage(data.getAvatarUrl(), avatarView);
        // The name is set on every call, so a recycled row never keeps the previous user's name.
        nameView.setText(data.getUsername());

        return view;
    }
}
