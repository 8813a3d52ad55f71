/*
 * Base for the app's activities that fixes the setup order: onCreate runs init, sets the layout
 * whose id the subclass returns, injects Butter Knife views, then calls initPageView,
 * initPageViewListener and process in that order. onResume and onPause report the page and the
 * session to Umeng analytics, and isStatistics switches page tracking on or off. One
 * ProgressDialog at a time is kept in mLoadingDialog. The showLoadingDialog overloads create it,
 * and dismissLoadingDialog closes it; onDestroy also calls dismissLoadingDialog.
 */
package com.lanvavia.movienext.ui.common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvavia.movienext.MyApp;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity {

    protected final String TAG = getClass().getSimpleName();

    protected BaseActivity mContext;
    protected MyApp mApplication;

    protected ImageLoader     mImageLoader;
    protected ProgressDialog  mLoadingDialog  = null;
    /**
     * Subclasses set this false before onResume to skip the page start and end reports; the
     * session onResume and onPause reports are still sent either way.
     */
    protected boolean         isStatistics    = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init runs first so mContext, mApplication and mImageLoader are set before any subclass
        // hook reads them.
        init();

        setContentView(initPageLayoutID());
        // Injection must follow setContentView, since the annotated views are looked up in the
        // layout that was just set.
        ButterKnife.inject(this);

        initPageView();
        initPageViewListener();
        // process comes last, after views and listeners exist; savedInstanceState is null on a
        // fresh start.
        process(savedInstanceState);
    }

    protected void init() {
        mContext = this;
        mApplication = MyApp.getInstance();
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.resume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isStatistics) MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isStatistics) MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // A loading dialog still up would outlive its window.
        dismissLoadingDialog();
        super.onDestroy();
    }

    public void showLoadingDialog(int messageResId) {
        showLoadingDialog(mContext.getString(messageResId));
    }

    public void showLoadingDialog(String message){
        // Messages given without a cancel flag default to a dialog the back key can cancel.
        showLoadingDialog(message, true);
    }

    public void showLoadingDialog(String message, boolean isCanceled)  {
        showLoadingDialog(message, null, isCanceled);
    }

    public void showLoadingDialog(String message, String title){
        showLoadingDialog(message, title, true);
    }

    public void showLoadingDialog(String message, String title, boolean isCanceled){
        // A new dialog is built only when none is showing; while one is visible, further calls are
        // ignored and its message and title stay as they were.
        if(mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            mLoadingDialog = new ProgressDialog(mContext);
            mLoadingDialog.setMessage(message);
            mLoadingDialog.setTitle(title);
            mLoadingDialog.setIndeterminate(true);
            mLoadingDialog.setCancelable(isCanceled);
            // When isCanceled is true the back key cancels the dialog, but a touch outside never
            // does.
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mLoadingDialog.show();
        }
    }


    public void dismissLoadingDialog()
    {
        if(mLoadingDialog != null){
            mLoadingDialog.dismiss();
            // Clearing the field lets the next show build a fresh dialog and makes repeated
            // dismiss calls harmless.
            mLoadingDialog = null;
        }
    }

    protected abstract int initPageLayoutID();
    protected abstract void initPageView();
    protected abstract void process(Bundle savedInstanceState);
    protected abstract void initPageViewListener();
}
