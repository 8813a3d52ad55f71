/*
 * Grid view that measures at the full height of all its rows, so an enclosing scroll container
 * does the scrolling. It also uses a transparent selector and cache color hint.
 */
package com.lanvavia.movienext.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.lanvavia.movienext.R;

public class NoScrollGridView extends GridView {
    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTransparentStyle();
    }

    public NoScrollGridView(Context context) {
        super(context);
        applyTransparentStyle();
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTransparentStyle();
    }

    private void applyTransparentStyle() {
        setSelector(R.color.transparent);
        setCacheColorHint(getResources().getColor(R.color.transparent));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // AT_MOST with Integer.MAX_VALUE >> 2, a huge size that still fits a MeasureSpec's size
        // bits, lets GridView measure every row instead of fitting the parent's height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
