/*
 * Scroll view that tells one registered listener about a touch-scroll state each time it handles a
 * touch event, then lets ScrollView process the event. SCROLL_STATE_TOUCH_SCROLL is the only state
 * passed, and it is sent for every event reaching onTouchEvent, including taps and finger lifts.
 */
package com.lanvavia.movienext.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView{
    private static final String logTag = MyScrollView.class.getSimpleName();

    private OnScrollListener scrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces any earlier listener; null stops the notifications.
     */
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        }

        return super.onTouchEvent(ev);
    }


    public interface OnScrollListener {
        public static final int SCROLL_STATE_IDLE = 0x0;
        public static final int SCROLL_STATE_TOUCH_SCROLL = 0x1;
        public static final int SCROLL_STATE_FLING = 0x2;
        public void onScrollStateChanged(MyScrollView view, int scrollState);
    }
}
