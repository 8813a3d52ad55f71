/*
 * Shows a stage photo and overlays reusable mark bubbles built from a list of weibo entries, first
 * in a popup burst and then in a timed barrage. Callers set the photo with setStageInfo and the
 * entries with setWeibos and setWeibo, then call updateStageImageView; once the image loads,
 * updateMark places the static mark, the highlighted new mark and the animated marks. MarkView
 * instances are kept in the marks pool and reused once flagged available, and reset hands them
 * back. A Timer runs BarrageTask, which posts each mark update to the UI thread. The close view
 * toggles markOpen, which either rebuilds the marks or resets them.
 */
package com.lanvavia.movienext.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanvavia.movienext.MyApp;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.StageInfo;
import com.lanvavia.movienext.model.WeiboInfo;
import com.lanvavia.movienext.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StageView extends RelativeLayout {
    private static final String TAG = StageView.class.getSimpleName();

    /**
     * The longer delay applies when the barrage follows a popup burst, so the popups play before
     * barrage marks start; BARRAGE_DELAY_MS applies when the barrage starts alone.
     */
    private static final int POPUP_DELAY_MS = 2000; // 弹窗延时
    private static final int BARRAGE_DELAY_MS = 500; // 弹幕延时
    private static final int MAX_POPUP_COUNT = 5; // 弹窗最大个数
    /**
     * After every entry has been shown, the barrage index keeps counting up to this value as idle
     * ticks before wrapping to 0. With 3 entries, indexes 0 to 2 show marks, 3 to 6 only count,
     * and 7 wraps, so one cycle takes 8 ticks of PERIOD_MS, 8 seconds.
     */
    private static final int MAX_BARRAGE_INDEX = 7; // 弹幕最大次数
    private static final int PERIOD_MS = 1000;
    private static final float MARK_SCALE = 0.7f;

    private String photoUrl; // 图片地址
    /**
     * The stage size is derived from the screen in initView and is what marks are placed against;
     * the stageImage sizes hold the photo's own dimensions from setStageInfo.
     */
    private int stageWidth; // 舞台宽度
    private int stageImageWidth;
    private int stageHeight; // 舞台高度
    private int stageImageHeight;

    /**
     * Pool of every MarkView this layout has created and added as a child; views are never
     * removed, only reused through their available flag.
     */
    List<MarkView> marks; // 气泡列表
    private List<WeiboInfo> weibos; // 气泡数据
    private WeiboInfo weibo; // 当前气泡
    /**
     * Mark for the single entry given to setWeibo, placed at that entry's own coordinates; set to
     * null by reset.
     */
    MarkView staticMarkView; // 当前气泡
    /**
     * Mark for the entry matching MyApp's new weibo; startPopupAnim skips its position so it is
     * not drawn twice.
     */
    MarkView newMarkView; // 新气泡

    private boolean markOpen; // 气泡是否开启
    private Timer barrageTimer; // 弹幕定时器
    /**
     * Written by BarrageTask on the Timer thread and set to 0 by startBarrageAnim and reset.
     */
    private int barrageIndex; // 弹幕当前次数

    private OnMarkClickListener markClickListener;

    private DisplayImageOptions displayOptions;

    @InjectView(R.id.image)
    ImageView stageImageView;

    @InjectView(R.id.close)
    ImageView markCloseView;

    /**
     * onMarksClick receives the mark's index in the weibos list; onMarkClick is used only for the
     * static mark.
     */
    public interface OnMarkClickListener {
        void onMarksClick(MarkView markView, int position);

        void onMarkClick(MarkView markView);
    }

    /** 气泡点击事件 */
    public void setOnMarkClickListener(OnMarkClickListener markClickListener) {
        this.markClickListener = markClickListener;
    }

    public StageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(attrs);
        initView(context);
    }

    /**
     * Obtains the StageView styled attributes and recycles them without reading any value.
     */
    private void applyAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext()
                .obtainStyledAttributes(attrs, R.styleable.StageView);

        attributes.recycle();
    }

    private void initView(Context context) {
        // Lets child views draw outside their own bounds, so marks near the stage edge or
        // mid-animation are not cut off.
        setClipChildren(false);

        LayoutInflater.from(context).inflate(R.layout.stage_layout, this);

        // Must run after the inflate so the image and close ids exist among the children.
        ButterKnife.inject(this, this);

        // In the layout editor only a sample image is shown; the marks pool, display options and
        // close listener are set up only outside edit mode.
        if (isInEditMode()) {
            stageImageView.setImageResource(R.drawable.example_stage);
        } else {
            displayOptions = MyApp.getInstance().getStageOptions();
            marks = new ArrayList<>();

            markCloseView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMarkOpen(!isMarkOpen());
                }
            });

            stageImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The stage is a square as wide as the screen minus stage_margin on each side; for a
            // 1080px screen and a 30px margin it is 1020 by 1020, and the image view's height is
            // set to match.
            stageWidth = DeviceUtil.getScreenWidth(context) - getResources().getDimensionPixelSize(R.dimen.stage_margin) * 2;
            stageHeight = stageWidth;
            stageImageView.getLayoutParams().height = stageHeight;
        }
    }

    private int getWeiboSize() {
        return weibos != null ? weibos.size() : 0;
    }

    public void setDisplayImageOptions(DisplayImageOptions displayImageOptions) {
        this.displayOptions = displayImageOptions;
    }

    /**
     * A null stageInfo throws NullPointerException rather than clearing the stage.
     */
    public void setStageInfo(StageInfo stageInfo) {
        if (stageInfo == null) {
            throw new NullPointerException("stage not be null");
        }

        setStageInfo(stageInfo.getPhotoGalleryUrl(), stageInfo.getWidth(), stageInfo.getHeight());
    }

    /**
     * Only stores the values; nothing loads until updateStageImageView.
     */
    public void setStageInfo(String photoUrl, int imageWidth, int imageHeight) {
        this.photoUrl = photoUrl;
        this.stageImageWidth = imageWidth;
        this.stageImageHeight = imageHeight;
    }

    public void setWeibo(WeiboInfo weibo) {
        this.weibo = weibo;
    }

    public void setWeibos(List<WeiboInfo> weibos) {
        this.weibos = weibos;
    }

    public void setLike(boolean like) {
        if (staticMarkView != null) {
            staticMarkView.setLike(like);
        }
    }

    public void updateStageImageView() {
        updateStageImageView(true);
    }

    /**
     * Marks are placed only from the load-complete callback, so an empty photoUrl or a failed load
     * leaves the marks untouched.
     */
    public void updateStageImageView(final boolean animated) {
        if (!TextUtils.isEmpty(photoUrl)) {
            ImageLoader.getInstance().displayImage(photoUrl, stageImageView, displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    updateMark(animated);
                }
            });
        }
    }

    /**
     * Order matters: the new mark is claimed before the popup loop so updateMarks can skip its
     * position, and markOpen plus the hidden close view record that marks are showing.
     */
    public void updateMark(boolean animated) {
        markOpen = true;
        setStateView(true);

        updateStaticMark();

        updateNewMark();

        updateMarks(animated);
    }

    public void updateMarks() {
        updateMarks(true);
    }

    /**
     * Animated runs the popup burst followed by the barrage after 2000ms; otherwise the barrage
     * alone starts after 500ms. With no entries nothing starts.
     */
    public void updateMarks(boolean animated) {
        if (getWeiboSize() > 0) {
            if (animated) {
                startPopupAnim();
            } else {
                startBarrageAnim(false);
            }
        }
    }

    /**
     * The static mark takes a pooled view, is drawn at 0.2 alpha at the entry's x and y within the
     * stage size, and is marked static.
     */
    public void updateStaticMark() {
        if (weibo != null) {
            staticMarkView = getMarkView();
            staticMarkView.setAlpha(0.2f);
            staticMarkView.setVisibility(View.VISIBLE);
            staticMarkView.setStatic(true);
            staticMarkView.setAvatarAndContent(weibo);
            staticMarkView.updateLocation(stageWidth, stageHeight, weibo.getX(), weibo.getY());
            staticMarkView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markClickListener != null) {
                        markClickListener.onMarkClick(staticMarkView);
                    }
                }
            });

            // 默认静态气泡闪烁
            staticMarkView.flashAnim();
        }
    }

    /**
     * Finds the first entry whose id equals the app's new weibo and shows it fully opaque, static
     * and highlighted; without a new weibo or an entry list it does nothing.
     */
    public void updateNewMark() {
        WeiboInfo newWeibo = MyApp.getInstance().getNewWeibo();
        if (newWeibo == null || weibos == null) {
            return;
        }

        for (int i = 0; i < weibos.size(); i++) {
            if (weibos.get(i).getId() == newWeibo.getId()) {
                newMarkView = updateMarkView(getMarkView(), i);
                if (newMarkView != null) {
                    newMarkView.setAlpha(1f);
                    newMarkView.setVisibility(View.VISIBLE);
                    newMarkView.setStatic(true);
                    newMarkView.setHighlight(true);
                }
                return;
            }
        }
    }

    /** 最多5个气泡，然后开启弹幕 */
    public void startPopupAnim() {
        // Pops up the first min(size, 5) entries, skipping the new mark's position; with 8 entries
        // and the new mark at index 2, popups run for 0, 1, 3 and 4.
        int maxPopupCount = Math.min(getWeiboSize(), MAX_POPUP_COUNT);
        for (int i = 0; i < maxPopupCount; i++) {
            if (newMarkView == null || newMarkView.getPosition() != i) {
                MarkView markView = updateMarkView(getMarkView(), i);
                if (markView != null) {
                    markView.startPopupAnim();
                }
            }
        }

        startBarrageAnim(true);
    }

    /** 没有5个气泡或者5个气泡延时，开启弹幕 */
    public void startBarrageAnim(boolean fromPopup) {
        // Creates a fresh Timer, restarts the index at 0 and runs BarrageTask every PERIOD_MS
        // after the chosen delay.
        if (getWeiboSize() > 0) {
            barrageTimer = new Timer();
            int barrageTimerDelay = fromPopup ? POPUP_DELAY_MS : BARRAGE_DELAY_MS;
            barrageIndex = 0;
            barrageTimer.schedule(new BarrageTask(this), barrageTimerDelay, PERIOD_MS);
        }
    }

    /**
     * Returns the first pooled mark still flagged available, flagging it in use, or creates a new
     * one when every pooled mark is taken.
     */
    public MarkView getMarkView() {
        MarkView markView = getMarkViewFromCache();
        if (markView == null) {
            markView = createMarkView();
        }
        return markView;
    }

    private MarkView getMarkViewFromCache() {
        MarkView markView;
        for (int i = 0; i < marks.size(); i++) {
            markView = marks.get(i);
            if (markView.isAvailable()) {
                markView.setAvailable(false);
                return markView;
            }
        }

        return null;
    }

    /**
     * A newly added child is drawn on top, so the static and new marks are raised again to stay
     * above it.
     */
    private MarkView createMarkView() {
        MarkView markView = new MarkView(getContext());
        marks.add(markView);

        addView(markView);

        if (staticMarkView != null) {
            staticMarkView.bringToFront();
        }

        if (newMarkView != null) {
            newMarkView.bringToFront();
        }

        return markView;
    }

    /** 更新气泡数据和位置 */
    public MarkView updateMarkView(final MarkView markView, final int index) {
        // Returns null for a null view or an index outside the weibos list. The view is left GONE:
        // updateNewMark makes it visible itself, while the other callers start an animation on it.
        if (markView == null || index < 0 || index >= getWeiboSize()) {
            return null;
        }

        markView.setVisibility(GONE);
        markView.setStatic(false);
        WeiboInfo weibo = weibos.get(index);
        markView.setAvatarAndContent(weibo);
        markView.updateLocation(stageWidth, stageHeight, weibo.getX(), weibo.getY());
        markView.setPosition(index);
        // The listener captures this index, so a later click reports the entry the view was last
        // bound to.
        markView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markClickListener != null) {
                    markClickListener.onMarksClick(markView, index);
                }
            }
        });

        return markView;
    }

    /**
     * Returns false when an in-use mark already shows this index, so the barrage does not repeat a
     * popup or the new mark.
     */
    public boolean needShow(int index) {
        for (MarkView mark : marks) {
            if (!mark.isAvailable() && mark.getPosition() == index) {
                return false;
            }
        }
        return true;
    }

    public void hide() {
        reset();
        stageImageView.setImageDrawable(null);
    }

    /**
     * Stops the barrage timer, drops the static and new mark references, and cancels, recycles and
     * hides every pooled mark, which stay as children for reuse; markOpen is left as it is.
     */
    public void reset() {
        barrageIndex = 0;
        if (barrageTimer != null) {
            barrageTimer.cancel();
            barrageTimer = null;
        }

        staticMarkView = null;
        newMarkView = null;

        for (final MarkView curMark : marks) {
            curMark.cancelAnim();
            curMark.recycle();
            curMark.setVisibility(GONE);
        }

    }

    /**
     * Unlike reset, stops only the timer and the static mark's animation and leaves the marks in
     * place.
     */
    public void recycle() {
        if (barrageTimer != null) {
            barrageTimer.cancel();
            barrageTimer = null;
        }

        if (staticMarkView != null) {
            staticMarkView.cancelAnim();
        }
    }

    public boolean isMarkOpen() {
        return markOpen;
    }

    /**
     * Does nothing if the state is unchanged; opening rebuilds all marks with animation, closing
     * clears them and shows the close view.
     */
    public void setMarkOpen(boolean open) {
        if (markOpen != open) {
            markOpen = open;
            if (markOpen) {
                updateMark(true);
            } else {
                reset();
                setStateView(false);
            }
        }
    }

    public void setStateView(boolean opening) {
        // The close view is visible only while the marks are closed.
        if (opening) {
            // 打开气泡关闭图片隐藏，关闭气泡显示
            markCloseView.setVisibility(GONE);
        } else {
            markCloseView.setVisibility(VISIBLE);
        }
    }

    /** 定时任务，更新气泡动画 */
    private static class BarrageTask extends TimerTask {
        /**
         * Runs on the Timer thread; the index is read there, while the marks list, which the UI
         * thread changes, is read and the views changed in what is posted to the UI thread.
         */
        private StageView stageView;

        public BarrageTask(StageView stageView) {
            this.stageView = stageView;
        }

        @Override
        public void run() {
            if (stageView.barrageIndex < stageView.getWeiboSize()) {
                // Copied into a final local because barrageIndex is incremented below before the
                // posted runnable runs.
                final int index = stageView.barrageIndex;

                stageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stageView.needShow(index)) {
                            MarkView markView = stageView.updateMarkView(stageView.getMarkView(), index);
                            if (markView != null) {
                                markView.startShowAnim();
                            }
                        }
                    }
                });
                stageView.barrageIndex++;

            } else if (stageView.barrageIndex < MAX_BARRAGE_INDEX) {
                stageView.barrageIndex++;
            } else {
                // loop
                stageView.barrageIndex = 0;
            }

        }
    }

}
