/*
 * Wraps a RecyclerView in a SwipeRefreshLayout and appends one footer view after the caller's
 * items, using an adapter wrapper that reports one extra item. Pulling down calls the listener's
 * onRefresh. Scrolling to the last position, or tapping the footer in manual mode, calls loadMore,
 * which sets the loading flag and then calls onLoadMore. The caller must clear that flag through
 * setLoading(false), setLoadMoreEnabled or a prompt method, or no further load starts. The three
 * flags, plus the footer's state code and message, are saved and restored with the instance state.
 */
package com.lanvavia.movienext.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvavia.movienext.R;

/**
 * A RecyclerView wrapper which contain SwipeRefreshLayout to support
 * 1. pull down to refresh
 * 2. push up to load more data
 */
public class DRecyclerView extends FrameLayout{

    /**
     * Span each ordinary item takes when no custom lookup is set, and also the initial column
     * count.
     */
    private static final int DEFAULT_SPAN_COUNT = 1;

    public static final int LOADTYPE_FIRST = 0;
    public static final int LOADTYPE_REFRESH = 1;
    public static final int LOADTYPE_MORE = 2;

    private static final String TAG = DRecyclerView.class.getSimpleName();

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PromptView footerView;
    private GridLayoutManager layoutManager;
    /**
     * Caller's lookup, asked about every position except the footer, which the built-in lookup
     * always widens to the full row.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private LoadMoreAdapter loadMoreAdapter;
    private OnLoadListener loadListener;
    /**
     * Gates both scroll-triggered and tap-triggered loads; every prompt method and
     * setLoadMoreEnabled(false) clear it.
     */
    private boolean loadMoreEnabled = false;
    /**
     * When true the footer shows a spinner and loads start on scroll; when false it shows
     * tap-to-load text and a load starts only on a footer tap.
     */
    private boolean loadMoreAutoEnabled = true;
    /**
     * Set by loadMore before the listener runs, so the many scroll callbacks near the end start
     * only one load; nothing in this class clears it except the caller-facing setters.
     */
    private boolean loading = false;

    /**
     * Callback for the two user-triggered loads: the refresh gesture, and a scroll to the end or a
     * footer tap.
     */
    public interface OnLoadListener{
        void onRefresh();
        void onLoadMore();
    }

    /**
     * Parcelable holder for the load flags and footer display, wrapping the FrameLayout's own
     * saved state.
     */
    static class SavedState extends BaseSavedState {

        boolean loadMoreEnabled;
        boolean loadMoreAutoEnabled;
        boolean loading;
        int footerState;
        String footerMessage;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Fields are read in exactly the order writeToParcel writes them; booleans travel as ints,
         * and any non-zero int reads back as true.
         */
        public SavedState(Parcel in) {
            super(in);
            loadMoreEnabled = in.readInt() != 0;
            loadMoreAutoEnabled = in.readInt() != 0;
            loading = in.readInt() != 0;
            footerState = in.readInt();
            footerMessage = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(loadMoreEnabled ? 1 : 0);
            out.writeInt(loadMoreAutoEnabled ? 1 : 0);
            out.writeInt(loading ? 1 : 0);
            out.writeInt(footerState);
            out.writeString(footerMessage);
        }

        /**
         * Required by Parcelable so the framework can rebuild SavedState from a parcel.
         */
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {

                    @Override
                    public SavedState createFromParcel(Parcel parcel) {
                        return new SavedState(parcel);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    /**
     * Only a constructor with an AttributeSet exists, as layout inflation uses. In the layout
     * editor nothing is inflated, so every child field stays null there.
     */
    public DRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()){
            initViews();
            applyAttributes(attrs);
        }
    }

    /**
     * Inflates the child layout, wires the refresh and scroll triggers to the listener, and builds
     * the footer. It must run before applyAttributes, which uses layoutManager and recyclerView.
     */
    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.d_recycler_layout, this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.d_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.d_recycler);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(loadListener != null){
                    loadListener.onRefresh();
                }
            }
        });
        layoutManager = new GridLayoutManager(getContext(),DEFAULT_SPAN_COUNT);
        // The footer always fills a whole row: with a span count of 3 it returns 3, so the footer
        // sits alone under the grid, while other items get the caller's span or 1. It reads
        // loadMoreAdapter, which exists only after setAdapter.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                if(loadMoreAdapter.getItemViewType(position) == LoadMoreAdapter.FOOTER_VIEW_TYPE){
                    return layoutManager.getSpanCount();
                }else if(spanSizeLookup != null){
                    return spanSizeLookup.getSpanSize(position);
                }

                return DEFAULT_SPAN_COUNT;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // This check runs on every scroll step; the loading flag keeps repeated events
                // near the end from starting more than one load.
                if(loadMoreEnabled && loadMoreAutoEnabled && !loading){
                    // The last adapter position is the footer. With 20 data items the count is 21,
                    // so a load starts once position 20 is visible, as soon as any part of the
                    // footer shows.
                    if(layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount()-1){
                        loadMore();
                    }
                }
            }
        });

        // One footer instance is created here and reused by every adapter wrapper that setAdapter
        // builds.
        footerView = new PromptView(getContext());
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks only arrive while the footer is clickable, and only showLoadMore turns
                // that on.
                if(loadMoreEnabled && !loading){
                    loadMore();
                }
            }
        });
        // setOnClickListener makes a view clickable, so this turns it off again until the footer
        // shows the tap-to-load state.
        footerView.setClickable(false);
    }

    /**
     * Reads span count and padding from XML. A dr_padding of 0 or more is applied to all four
     * sides and the per-side values are ignored. When it is absent, its -1 default selects the
     * per-side values, each defaulting to 0.
     */
    private void applyAttributes(AttributeSet attrs){
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.DRecyclerView);
        int spanCount = ta.getInt(R.styleable.DRecyclerView_dr_span_count, DEFAULT_SPAN_COUNT);
        setSpanCount(spanCount);

        int padding = ta.getDimensionPixelSize(R.styleable.DRecyclerView_dr_padding, -1);
        int paddingTop = ta.getDimensionPixelSize(R.styleable.DRecyclerView_dr_padding_top, 0);
        int paddingBottom = ta.getDimensionPixelSize(R.styleable.DRecyclerView_dr_padding_bottom, 0);
        int paddingLeft = ta.getDimensionPixelSize(R.styleable.DRecyclerView_dr_padding_left, 0);
        int paddingRight = ta.getDimensionPixelSize(R.styleable.DRecyclerView_dr_padding_right, 0);

        if(padding >= 0){
            recyclerView.setPadding(padding, padding, padding, padding);
        }else{
            recyclerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

        ta.recycle();
    }
    
    public void setOnLoadListener(OnLoadListener listener){
        this.loadListener = listener;
    }

    public void setRecyclerOverScrollMode(int mode){
        recyclerView.setOverScrollMode(mode);
    }

    public void setHasFixedSize(boolean hasFixedSize){
        recyclerView.setHasFixedSize(hasFixedSize);
    }

    /**
     * The footer keeps spanning a full row after a change, because its lookup reads getSpanCount
     * each time.
     */
    public void setSpanCount(int spanCount){
        layoutManager.setSpanCount(spanCount);
    }

    public int getSpanCount(){
        return layoutManager.getSpanCount();
    }

    /**
     * Stored here rather than set on the layout manager, so the built-in lookup can still give the
     * footer the full row; null goes back to one span per item.
     */
    public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup){
        this.spanSizeLookup = spanSizeLookup;
    }

    /**
     * Wraps the caller's decoration so it draws as usual but adds no offsets around the footer,
     * which keeps a collapsed footer at zero height. Offsets consult loadMoreAdapter, so
     * setAdapter must come first.
     */
    public void addItemDecoration(final RecyclerView.ItemDecoration decoration){
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                decoration.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                decoration.onDrawOver(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);

                if (loadMoreAdapter.getItemViewType(position) != LoadMoreAdapter.FOOTER_VIEW_TYPE) {
                    decoration.getItemOffsets(outRect, view, parent, state);
                }
            }
        });
    }

    /**
     * Goes through addItemDecoration, so the footer gets no divider space.
     */
    public void addDividerItemDecoration(){
        addItemDecoration(new DividerItemDecoration2(getContext()));
    }

    /**
     * Draws the theme's listDivider drawable as a horizontal line under each row, spanning the
     * parent's width inside its padding.
     */
    private static class DividerItemDecoration2 extends RecyclerView.ItemDecoration{

        private Drawable divider;

        public DividerItemDecoration2(Context context) {
            // A single-attribute lookup, so index 0 of the result is listDivider from the current
            // theme.
            final TypedArray a = context.obtainStyledAttributes(ATTRS);
            divider = a.getDrawable(0);
            a.recycle();
        }

        private static final int[] ATTRS = new int[]{
                android.R.attr.listDivider
        };

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            // Stops one short of the child count, so no line is drawn under the last attached
            // child.
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The line starts where the child's bottom margin ends and is as tall as the
                // drawable; getItemOffsets reserves that space.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        /**
         * Leaves the divider's height under each row, so the next row does not cover it.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    /**
     * The added decoration has no offsets and draws nothing.
     */
    public void addNullItemDecoration(){
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
        });
    }

    /**
     * Each call wraps the given adapter in a new LoadMoreAdapter holding the same footer view,
     * replacing the RecyclerView's current adapter.
     */
    public void setAdapter(RecyclerView.Adapter adapter){
        if(adapter == null){
            throw new NullPointerException("adapter not be null");
        }

        loadMoreAdapter = new LoadMoreAdapter(adapter, footerView);
        recyclerView.setAdapter(loadMoreAdapter);
    }

    /**
     * Acts on the wrapper, so it does nothing before setAdapter.
     */
    public void setAdapterHasStableIds(boolean has_stable_ids){
        if(loadMoreAdapter != null){
            loadMoreAdapter.setHasStableIds(has_stable_ids);
        }
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener){
        recyclerView.addOnScrollListener(listener);
    }

    public RecyclerView getRecyclerView(){
        return recyclerView;
    }

    /**
     * Returns the GridLayoutManager under its LinearLayoutManager supertype.
     */
    public LinearLayoutManager getLayoutManager(){
        return layoutManager;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout(){
        return refreshLayout;
    }

    public void setRefreshEnable(boolean enable){
        refreshLayout.setEnabled(enable);
    }

    public void setRefreshColorSchemeColors(int... colors){
        refreshLayout.setColorSchemeColors(colors);
    }

    public void setRefreshColorSchemeResources(int... colorResIds){
        refreshLayout.setColorSchemeResources(colorResIds);
    }

    /**
     * Only drives the pull-to-refresh spinner; nothing in this class turns it off after onRefresh,
     * so the caller does.
     */
    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    /**
     * The caller passes false when a load finishes, which re-arms scroll and tap loads. In auto
     * mode the footer stays a spinner either way; in manual mode true shows the spinner and false
     * shows the tap-to-load text.
     */
    public void setLoading(boolean loading){
        this.loading = loading;
        if(!loadMoreAutoEnabled){
            setFooterLoading(loading);
        }
    }

    /**
     * Shows the default empty text in the tall footer layout.
     */
    public void promptEmpty(){
        promptEmpty(R.string.loadview_hint_empty);
    }

    public void promptEmpty(int res){
        promptEmpty(getResources().getString(res));
    }

    /**
     * disable load more and show a prompt message
     * @param msg prompt message
     */
    public void promptEmpty(String msg){
        // Clearing both flags stops scroll and tap from starting loads until
        // setLoadMoreEnabled(true) is called.
        loadMoreEnabled = false;
        loading = false;
        footerView.showPrompt(msg);
    }

    /**
     * prompt empty with a button
     */
    public void promptButton(int hint_resid, int button_resid, OnClickListener listener){
        promptButton(getResources().getString(hint_resid),
                getResources().getString(button_resid),
                listener);
    }

    /**
     * prompt empty with a button
     */
    public void promptButton(String hint, String button, OnClickListener listener){
        loadMoreEnabled = false;
        loading = false;
        // The footer keeps the hint, label and listener, so a restore on this same view can show
        // the button again.
        footerView.showButton(hint, button, listener);
    }


    /**
     * Tall spinner layout for a load with no data shown yet; load more stays off meanwhile.
     */
    public void promptLoading(){
        loadMoreEnabled = false;
        loading = false;
        footerView.showLoading();
    }

    /**
     * Compact end-of-list text; load more is off, so reaching the footer no longer calls
     * onLoadMore.
     */
    public void promptEnd(){
        loadMoreEnabled = false;
        loading = false;
        footerView.showEnd();
    }

    /**
     * Chooses between the compact spinner (true) and the clickable tap-to-load text (false).
     */
    private void setFooterLoading(boolean loading){
        if(loading){
            footerView.showFooterLoading();
        }else{
            footerView.showLoadMore();
        }
    }

    /**
     * Also clears loading, so an earlier load no longer blocks the next trigger. Enabling shows
     * the footer in the current mode's style; disabling collapses it to zero height rather than
     * removing it from the adapter.
     */
    public void setLoadMoreEnabled(boolean loadMoreEnabled){
        this.loadMoreEnabled = loadMoreEnabled;
        this.loading = false;
        if(this.loadMoreEnabled){
            setFooterLoading(loadMoreAutoEnabled);
        }else{
            footerView.hide();
        }
    }

    /**
     * Repaints the footer at once, whether or not load more is enabled; turning auto off shows the
     * tap-to-load text.
     */
    public void setLoadMoreAutoEnabled(boolean loadMoreAutoEnabled){
        this.loadMoreAutoEnabled = loadMoreAutoEnabled;
        setFooterLoading(loadMoreAutoEnabled);
    }

    /**
     * Loading is set before the callback, so a listener that finishes synchronously and calls
     * setLoading(false) leaves the flag cleared.
     */
    private void loadMore(){
        setLoading(true);
        if(loadListener != null){
            loadListener.onLoadMore();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superclass state is wrapped so the FrameLayout's own state is kept too.
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.loadMoreEnabled = this.loadMoreEnabled;
        savedState.loadMoreAutoEnabled = this.loadMoreAutoEnabled;
        savedState.loading = this.loading;
        // Only the footer state and its message are saved; a button's label and listener stay on
        // the footer view.
        savedState.footerState = this.footerView.state;
        savedState.footerMessage = this.footerView.message;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State of another type goes straight to the superclass; otherwise the super state is
        // unwrapped first and the footer is redrawn through setState.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        }
        else {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            this.loadMoreEnabled = savedState.loadMoreEnabled;
            this.loadMoreAutoEnabled = savedState.loadMoreAutoEnabled;
            this.loading = savedState.loading;
            this.footerView.setState(savedState.footerState, savedState.footerMessage);
        }
    }

    /**
     * Plain holder for the footer view, with nothing to bind.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder{
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adapter wrapper that reports the wrapped count plus one and serves the footer at the last
     * position. Because the footer is last, every other position maps to the same position in the
     * wrapped adapter.
     */
    private static class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        /** we add a load more footer view on the recyclerview last position
         * use -1 to tag that we are showing the footer view
         */
        private static final int FOOTER_VIEW_TYPE = -1;
        /**
         * The wrapped adapter's own view types must differ from -1, or its items would be built as
         * footers.
         */
        private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
        private View footerView;

        private LoadMoreAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, View footerView) {
            this.adapter = adapter;
            this.footerView = footerView;
        }

        public RecyclerView.Adapter getWrappedAdapter(){
            return adapter;
        }

        @Override
        public int getItemCount() {
            // With an empty wrapped adapter the count is 1, so the footer is the only item.
            return adapter.getItemCount()+1;
        }

        @Override
        public int getItemViewType(int position) {
            // The footer check comes first, so the wrapped adapter is never asked about the extra
            // position.
            return position == getItemCount()-1 ? FOOTER_VIEW_TYPE : adapter.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == FOOTER_VIEW_TYPE){
                // Every footer holder wraps the same view instance; there is only one footer
                // position.
                return new FooterViewHolder(footerView);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder.getItemViewType() != FOOTER_VIEW_TYPE) {
                adapter.onBindViewHolder(holder, position);
            }else{
                holder.itemView.getLayoutParams();
            }
        }

        @Override
        public long getItemId(int position) {
            // The footer falls back to the base adapter's id, which is RecyclerView.NO_ID.
            return getItemViewType(position) != FOOTER_VIEW_TYPE ? adapter.getItemId(position) : super.getItemId(position);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // Lifecycle calls for the footer stop here, so the wrapped adapter only sees holders
            // it created.
            if(holder.getItemViewType() != FOOTER_VIEW_TYPE) {
                adapter.onViewRecycled(holder);
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            if(holder.getItemViewType() != FOOTER_VIEW_TYPE) {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if(holder.getItemViewType() != FOOTER_VIEW_TYPE) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            if (adapter != null) {
                adapter.registerAdapterDataObserver(observer);
            }
        }

        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            if (adapter != null) {
                adapter.unregisterAdapterDataObserver(observer);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Forwarded so the wrapped adapter learns which RecyclerView hosts it.
            adapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            adapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    /**
     * Footer and prompt view with seven display states. Each show method records the state,
     * resizes the container and toggles the image, spinner, text and button. The state code and
     * message are what onSaveInstanceState persists.
     */
    private static class PromptView extends FrameLayout{
        /**
         * These codes are written to the saved parcel and mapped back in setState, so their values
         * must stay fixed.
         */
        private static final int STATE_LOADING = 0;
        private static final int STATE_PROMPT = 1;
        private static final int STATE_LOAD_MORE = 2;
        private static final int STATE_FOOTER_LOADING = 3;
        private static final int STATE_HIDDEN = 4;
        private static final int STATE_END = 5;
        private static final int STATE_BUTTON = 6;
        /**
         * Initial state, saved as is if no show method has run before a save.
         */
        int state = STATE_FOOTER_LOADING;
        String message;
        String buttonText;
        OnClickListener buttonListener;
        View container;
        ImageView promptImage;
        ProgressBar progressBar;
        TextView textView;
        TextView button;

        public PromptView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.d_recycler_prompt_layout, this);
            container = findViewById(R.id.container);
            promptImage = (ImageView) findViewById(R.id.prompt_image);
            progressBar = (ProgressBar) findViewById(R.id.prompt_progressbar);
            textView = (TextView) findViewById(R.id.prompt_text);
            button = (TextView) findViewById(R.id.prompt_button);
        }

        public void reset(){

        }

        /**
         * Tall layout for empty, first-load and button prompts; applyFooterLayout gives the
         * compact row height used by the load-more states.
         */
        public void applyLargeLayout(){
            container.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.d_recycler_prompt_large_height)));
        }

        public void applyFooterLayout(){
            container.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.d_recycler_prompt_footer_height)));
        }

        /**
         * Sets the container height to 0 instead of hiding the view, so the footer keeps its
         * adapter position while taking no space.
         */
        public void hide(){
            state = STATE_HIDDEN;
            container.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        }

        public void showLoading() {

            state = STATE_LOADING;

            applyLargeLayout();

            setClickable(false);

            promptImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
        }

        /**
         * Stores the message so it can be saved and shown again; clicks are off in this state.
         */
        public void showPrompt(String message) {

            state = STATE_PROMPT;
            this.message = message;

            applyLargeLayout();

            setClickable(false);

            promptImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(message);
            button.setVisibility(View.GONE);
        }

        /**
         * Keeps text and listener in fields so setState can rebuild the button on this same view.
         */
        public void showButton(String prompt, String buttonText, OnClickListener listener){
            state = STATE_BUTTON;
            this.message = prompt;
            this.buttonText = buttonText;
            this.buttonListener = listener;

            applyLargeLayout();

            setClickable(false);

            promptImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(prompt);
            button.setVisibility(View.VISIBLE);
            button.setText(buttonText);
            button.setOnClickListener(listener);
        }

        public void showFooterLoading() {

            state = STATE_FOOTER_LOADING;

            applyFooterLayout();

            setClickable(false);

            promptImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
        }

        /**
         * The only state that makes the footer clickable, which opens the tap-to-load path in
         * DRecyclerView.
         */
        public void showLoadMore() {

            state = STATE_LOAD_MORE;

            applyFooterLayout();

            setClickable(true);

            promptImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(getResources().getString(R.string.prompt_load_more));
            button.setVisibility(View.GONE);
        }

        public void showEnd() {
            state = STATE_END;

            applyFooterLayout();

            setClickable(false);

            promptImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(getResources().getString(R.string.prompt_end));
            button.setVisibility(View.GONE);
        }

        /**
         * restore saved state
         */
        private void setState(int state, String message){
            // Replays the matching show method; the message only matters for the prompt and button
            // states. An unknown code, such as 7 read from a parcel, throws
            // IllegalArgumentException.
            switch (state){
                case STATE_LOADING:
                    showLoading();
                    break;
                case STATE_PROMPT:
                    showPrompt(message);
                    break;
                case STATE_LOAD_MORE:
                    showLoadMore();
                    break;
                case STATE_FOOTER_LOADING:
                    showFooterLoading();
                    break;
                case STATE_HIDDEN:
                    hide();
                    break;
                case STATE_END:
                    showEnd();
                    break;
                case STATE_BUTTON:
                    // A listener cannot be saved: a footer that never showed this button (a new
                    // view) keeps what its screen shows rather than a button that does nothing.
                    if (buttonListener != null) {
                        showButton(message, buttonText, buttonListener);
                    }
                    break;
                default:
                    throw new IllegalArgumentException(String.format("state %d not defined", state));
            }
        }
    }
}
