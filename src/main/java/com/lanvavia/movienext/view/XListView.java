package com.lanvavia.movienext.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.util.PixelUtil;

/**
 * ListView with a load-more footer and an optional pull-down refresh. The footer loads the next
 * page when tapped or when a scroll comes to rest on it; it is hidden while load-more is off and
 * shows "end" after setPullLoadEnd. The listener gets onRefresh and onLoadMore; the owner ends a
 * load with stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

    /**
     * Footer states: NORMAL offers more, LOADING waits for stopLoadMore, END shows the last page
     * has loaded.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_END = 2;

    /**
     * How far, in dp, a drag down from the top of the list must go to ask for a refresh.
     */
    private static final int PULL_REFRESH_DP = 80;

    private IXListViewListener listener;

    private View footerContent;
    private View footerProgress;
    private TextView footerHint;

    private boolean pullLoadEnable;
    private boolean pullRefreshEnable = true;
    private int footerState = STATE_NORMAL;
    /**
     * -1 means no ACTION_DOWN has been recorded.
     */
    private float downY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflated with this list as parent for its layout params, then added only as a footer.
        View footerView = LayoutInflater.from(context).inflate(R.layout.view_xlistview_footer, this, false);
        footerContent = ButterKnife.findById(footerView, R.id.xlistview_footer_content);
        footerProgress = ButterKnife.findById(footerView, R.id.xlistview_footer_progress);
        footerHint = ButterKnife.findById(footerView, R.id.xlistview_footer_hint);
        // Not selectable, so the owner's item click listener never sees the footer.
        addFooterView(footerView, null, false);
        footerView.setOnClickListener(this);
        // The list listens to its own scrolling; if the owner calls setOnScrollListener, this
        // listener is replaced and scroll-to-load stops.
        setOnScrollListener(this);
        // Starts with load-more off; this also sets the footer's normal text.
        setPullLoadEnable(false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnable = enable;
    }

    /**
     * On: the footer offers the next page. Off: the footer is hidden.
     */
    public void setPullLoadEnable(boolean enable) {
        // Any state is reset to NORMAL, including a load in progress, whose later stopLoadMore
        // then does nothing.
        pullLoadEnable = enable;
        footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
        setFooterState(STATE_NORMAL);
    }

    /**
     * The last page is loaded: the footer stays visible and says so, and loads nothing more.
     */
    public void setPullLoadEnd() {
        pullLoadEnable = false;
        footerContent.setVisibility(View.VISIBLE);
        setFooterState(STATE_END);
    }

    /**
     * Ends a load the footer started; an end state set meanwhile is kept.
     */
    public void stopLoadMore() {
        if (footerState == STATE_LOADING) {
            setFooterState(STATE_NORMAL);
        }
    }

    private void startLoadMore() {
        // Prevents double loads: taps and scroll stops do nothing while a load is running or after
        // the end.
        if (pullLoadEnable && footerState == STATE_NORMAL) {
            // The state is set before the callback, so a stopLoadMore called inside onLoadMore
            // resets it.
            setFooterState(STATE_LOADING);
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    private void setFooterState(int state) {
        footerState = state;
        footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_LOADING:
                footerHint.setText(R.string.xlistview_footer_loading);
                break;
            case STATE_END:
                footerHint.setText(R.string.xlistview_footer_end);
                break;
            default:
                footerHint.setText(R.string.xlistview_footer_more);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        startLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A scroll that comes to rest with the footer in view loads the next page.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pullRefreshEnable) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Only a drag that starts with the list at its top and goes far enough down
                    // counts as a pull.
                    boolean atTop = getFirstVisiblePosition() == 0
                            && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
                    // The threshold is converted from dp to pixels on every release.
                    if (downY >= 0 && atTop && ev.getRawY() - downY > PixelUtil.dp2px(PULL_REFRESH_DP, getContext())
                            && listener != null) {
                        listener.onRefresh();
                    }
                    // Reset so that an UP without a new DOWN never refreshes.
                    downY = -1;
                    break;
            }
        }
        // The event is always passed on, so the list still scrolls normally; no refresh header is
        // shown.
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
