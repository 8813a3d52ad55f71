/*
 * Base for the app's fragments that fixes their setup order and tracks when a page becomes visible
 * to the user. onCreate runs init, onCreateView inflates the subclass layout, and onViewCreated
 * injects views and calls initPageView and initPageViewListener. onActivityCreated then calls
 * process. Visibility comes from setUserVisibleHint, as pagers use it, and from onResume and
 * onPause, which count only while the hint is true. onPageFirstVisible fires at most once per
 * instance, while onPageStart and onPageEnd can repeat and report to Umeng when isStatistics is
 * true.
 */
package com.lanvavia.movienext.ui.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvavia.movienext.MyApp;
import com.lanvavia.movienext.util.L;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment implements Handler.Callback {
    protected final String TAG = getClass().getSimpleName();

    protected BaseActivity mContext;
    protected MyApp mApplication;
    protected Handler mHandler;
    protected ImageLoader mImageLoader;

    /**
     * The hint can change before the fragment is ready; such changes are ignored here, and
     * onActivityCreated checks the hint itself.
     */
    private boolean activityCreated;
    private boolean firstVisibleFired;
    protected boolean isStatistics = true;

    public BaseFragment() {
        this.activityCreated = false;
        this.firstVisibleFired = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.activityCreated) {
            if (isVisibleToUser) {
                // Example: swiping to this page twice gives onPageFirstVisible once and
                // onPageStart twice, with onPageEnd each time the page is swiped away.
                if (!firstVisibleFired) {
                    firstVisibleFired = true;
                    onPageFirstVisible();
                }
                onPageStart();
            } else {
                onPageEnd();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves adding the view to the fragment manager.
        return inflater.inflate(initPageLayoutID(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        initPageView(view);
        initPageViewListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activityCreated = true;
        // Covers a fragment that is visible from the start, whose hint was set before
        // activityCreated was true, so first visibility is reported before process runs.
        if (getUserVisibleHint() && !firstVisibleFired) {
            firstVisibleFired = true;
            onPageFirstVisible();
        }
        process(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden pages in a pager are also resumed; the hint check keeps them from being counted
        // as started.
        if (getUserVisibleHint()) {
            onPageStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onPageEnd();
        }
    }

    public void onPageFirstVisible(){
        L.v(TAG, "onPageFirstVisible");
    }

    public void onPageStart(){
        L.v(TAG, "onPageStart");
        if (isStatistics) MobclickAgent.onPageStart(getClass().getName());
    }

    public void onPageEnd(){
        L.v(TAG, "onPageEnd");
        if (isStatistics) MobclickAgent.onPageEnd(getClass().getName());
    }

    protected void init() {
        // The hosting activity must be a BaseActivity, otherwise this cast throws
        // ClassCastException.
        mContext = (BaseActivity) getActivity();
        mApplication = MyApp.getInstance();
        // The handler uses the looper of the thread running onCreate and routes its messages to
        // handleMessage below.
        mHandler = new Handler(this);
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.resume();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves every message unhandled here; subclasses override this to process
        // their own.
        return false;
    }

    protected abstract int initPageLayoutID();

    protected abstract void initPageView(View rootView);

    protected abstract void process(Bundle savedInstanceState);

    protected abstract void initPageViewListener();
}
