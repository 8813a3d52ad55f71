/*
 * Fills each grid cell with a poster image and its prop and name texts. The cell height is
 * computed once in the constructor from the screen width and shared by all image views as one
 * LayoutParams object.
 */
package com.lanvavia.movienext.ui.manage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.DoubanMoviePoster;
import com.lanvavia.movienext.ui.common.MyBaseAdapter;
import com.lanvavia.movienext.util.DeviceUtil;
import com.lanvavia.movienext.util.PixelUtil;
import com.lanvavia.movienext.util.ViewHolder;

import java.util.List;

public class ManageMoviePosterAdapter extends MyBaseAdapter<DoubanMoviePoster> {

    private LinearLayout.LayoutParams itemLayoutParams;

    public ManageMoviePosterAdapter(List<DoubanMoviePoster> list, Activity activity) {
        super(list, activity);

        int screenWidth = DeviceUtil.getScreenWidth(activity);
        // three columns, item height 1.5 times the column width
        int itemHeight = (int) ((screenWidth - PixelUtil.dp2px(5.0F) * 4) / 3 * 1.5);
        itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoubanMoviePoster item = getItem(position);
        // A recycled cell is reused as it comes. Every view is set again below, so no image or
        // text is left over from another poster.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_manage_movie_poster_item, parent, false);
        }

        ImageView imageView = ViewHolder.get(convertView, R.id.image);
        TextView propView = ViewHolder.get(convertView, R.id.prop);
        TextView nameView = ViewHolder.get(convertView, R.id.name);
        // The params are applied on each bind because a freshly inflated view carries the layout
        // file's own size.
        imageView.setLayoutParams(itemLayoutParams);
        mImageLoader.displayImage(item.url, imageView);
        propView.setText(item.prop);
        nameView.setText(item.name);

        return convertView;
    }
}
