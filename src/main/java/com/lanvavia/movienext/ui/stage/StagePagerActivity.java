/*
 * Pages through a list of stages passed in the intent, with one StagePagerFragment per stage. It
 * opens at the requested position and tracks the current page. Admins get a manage button that,
 * after confirmation, posts a block request for the stage on the current page. When that succeeds,
 * the activity posts a MovieDetailUpdateEvent on the EventBus and closes. Every activity result is
 * passed on to ShareHelper.
 */
package com.lanvavia.movienext.ui.stage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.RequestParams;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.StageInfo;
import com.lanvavia.movienext.model.event.MovieDetailUpdateEvent;
import com.lanvavia.movienext.net.BaseResponse;
import com.lanvavia.movienext.net.ResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.L;
import com.lanvavia.movienext.util.ShareHelper;
import com.lanvavia.movienext.util.ToastUtils;
import com.lanvavia.movienext.view.TopBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;

public class StagePagerActivity extends BaseActivity {

    @InjectView(R.id.topbar)
    TopBar topBar;

    @InjectView(R.id.pager)
    ViewPager mViewPager;

    /**
     * Index of the page on screen. It starts from the intent, changes on every page selection and
     * is read by blockStage to choose which stage to block.
     */
    private int position;
    private boolean showMovie;
    /**
     * The list must be present, because getCount calls size on it; getStageInfo exposes its
     * entries by index within the package.
     */
    private ArrayList<StageInfo> stageInfos;

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_stage;
    }

    @Override
    protected void initPageView() {
        
    }

    @Override
    protected void initPageViewListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The outer class is named because the parameter shadows the field.
                StagePagerActivity.this.position = position;
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        setupAdminMenu();
        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(new StagePagerAdapter(getSupportFragmentManager()));
        // Position comes from init, so the pager opens on the page that was tapped rather than
        // page 0.
        mViewPager.setCurrentItem(position);
    }

    @Override
    protected void init() {
        super.init();

        showMovie = getIntent().getBooleanExtra("show_movie", false);
        position = getIntent().getIntExtra("position", 0);
        stageInfos = (ArrayList<StageInfo>) getIntent().getSerializableExtra("stageinfo_list");
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    StageInfo getStageInfo(int position) {
        return stageInfos.get(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.v(TAG, "onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode);

        // Every result is passed to ShareHelper with its request code, result code and data
        // unchanged.
        ShareHelper.onActivityResult(mContext, requestCode, resultCode, data);
    }

    private void setupAdminMenu() {
        // Only admins get the manage icon and this listener, which also handles the left button by
        // finishing.
        if (AccountUtils.isAdmin(mContext)) {
            topBar.showRightView(true);
            topBar.setRightIcon(R.drawable.ic_manage);
            topBar.setListener(new TopBar.OnTopbarClickListener() {
                @Override
                public void onLeftClick(View v) {
                    finish();
                }

                @Override
                public void onRightClick(View v) {
                    showBlockConfirmDialog();
                }
            });
        }
    }

    private void showBlockConfirmDialog() {
        new MaterialDialog.Builder(mContext)
                .content(R.string.stage_detail_block_content)
                .positiveText(R.string.ok)
                .positiveColorRes(R.color.main)
                .negativeText(R.string.cancel)
                .negativeColorRes(R.color.text_gray)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        blockStage();
                    }
                })
                .show();
    }

    private void blockStage() {
        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(mContext));
        // Uses the tracked current page. For example, after swiping from start position 2 to the
        // next page, the id of stageInfos[3] is sent.
        params.put("stage_id", stageInfos.get(position).getId());

        RestClient.post("stage/block", params, new ResponseHandler<BaseResponse>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, BaseResponse errorResponse) {
                handleFailure(statusCode, headers, throwable, responseString, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, BaseResponse response) {
                handleSuccess(statusCode, headers, responseString, response);
            }

            public void handleSuccess(int statusCode, Header[] headers, String responseString, BaseResponse response) {
                if (response.isSuccess()) {
                    // 成功
                    ToastUtils.shortT(mContext, R.string.stage_detail_block_success);
                    // 更新MovieDetailActivitiy
                    EventBus.getDefault().post(new MovieDetailUpdateEvent());
                    finish();
                } else {
                    // 失败
                    ToastUtils.shortT(mContext, R.string.stage_detail_block_failure);
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, BaseResponse errorResponse) {
                ToastUtils.shortT(mContext, R.string.net_failure);
            }
        });
    }

    /**
     * As a FragmentStatePagerAdapter, it keeps only saved state for pages outside the kept range,
     * and getItem creates new fragments when those pages come back.
     */
    private class StagePagerAdapter extends FragmentStatePagerAdapter {

        public StagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return stageInfos.size();
        }

        @Override
        public Fragment getItem(int i) {
            // The StageInfo itself is not put in the arguments; only its index and the show_movie
            // flag are.
            StagePagerFragment fragment = new StagePagerFragment();
            Bundle data = new Bundle();
            data.putInt("position", i);
            data.putBoolean("show_movie", showMovie);
            fragment.setArguments(data);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Delegates unchanged, so the parent's saving and removal of off-screen pages applies.
            super.destroyItem(container, position, object);
        }
    }
}
