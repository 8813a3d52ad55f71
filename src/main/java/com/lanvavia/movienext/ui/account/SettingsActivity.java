/*
 * Settings screen whose buttons, wired by the generated injector, do the following: share a
 * download link, clear the image, network and local caches, open feedback, show a thanks web page,
 * run an update check, or log out. For admin accounts, process also turns the top bar's right icon
 * into a link to the manage screen. The update check installs a static listener, which onDestroy
 * removes.
 */
package com.lanvavia.movienext.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.InjectView;
import butterknife.OnClick;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.ui.common.WebActivity;
import com.lanvavia.movienext.ui.manage.ManageActivity;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.CacheUtils;
import com.lanvavia.movienext.util.ToastUtils;
import com.lanvavia.movienext.view.TopBar;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingsActivity extends BaseActivity {

    @InjectView(R.id.topbar) TopBar mTopBar;

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initPageView() {

    }

    @Override
    protected void initPageViewListener() {

    }

    @OnClick(R.id.share)
    void share() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "http://download.example/app");
        // resolveActivity returns null when no installed app accepts a plain-text send. In that
        // case the tap does nothing instead of letting startActivity throw.
        if (sendIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(sendIntent, ""));
        }
    }

    @OnClick(R.id.cache)
    void cache() {
        // Three separate stores are cleared in turn. The success toast is shown unconditionally
        // once all three calls return.
        mImageLoader.clearDiskCache();
        RestClient.clearCache();
        CacheUtils.clear();
        ToastUtils.shortT(mContext, R.string.setting_cache_success);
    }

    @OnClick(R.id.feedback)
    void feedback() {
        FeedbackAgent agent = new FeedbackAgent(mContext);
        Intent intent = new Intent(mContext, FeedbackActivity.class);
        // The agent's default conversation id is passed under the same conversation_id key that
        // FeedbackActivity reads to create its fragment.
        intent.putExtra("conversation_id", agent.getDefaultConversation().getId());
        startActivity(intent);
    }

    @OnClick(R.id.thanks)
    void thanks() {
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("title", getResources().getString(R.string.setting_thanks));
        intent.putExtra("url", "https://docs.example/thanks");
        startActivity(intent);
    }

    @OnClick(R.id.update)
    void update() {
        // The listener is registered before forceUpdate so the check's result reaches it. A status
        // outside 0 to 3 matches no case and shows nothing.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int statusCode, UpdateResponse updateInfo) {
                switch (statusCode) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
                        break;
                    case 1: // has no update
                        ToastUtils.shortT(mContext, R.string.update_check_latest);
                        break;
                    case 2: // none wifi
                        ToastUtils.shortT(mContext, R.string.update_check_nowifi);
                        break;
                    case 3: // time out
                        ToastUtils.shortT(mContext, R.string.net_failure);
                        break;
                }
            }
        });
        UmengUpdateAgent.forceUpdate(mContext);
    }

    @Override
    protected void onDestroy() {
        // The agent keeps its listener statically; this screen's one goes with it.
        UmengUpdateAgent.setUpdateListener(null);
        super.onDestroy();
    }

    @OnClick(R.id.btn_logout)
    void logout() {
        // RESULT_OK lets a caller that started this screen for a result learn that the user logged
        // out, before the screen closes.
        AccountUtils.logout(mContext);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        setupAdminTopBar();
    }

    /**
     * Non-admin users keep the top bar as laid out. For admins, the new listener must also handle
     * the left click, which here closes the screen.
     */
    private void setupAdminTopBar() {
        if (AccountUtils.isAdmin(mContext)) {
            mTopBar.showRightView(true);
            mTopBar.setRightIcon(R.drawable.ic_manage);
            mTopBar.setListener(new TopBar.OnTopbarClickListener() {
                @Override
                public void onLeftClick(View view) {
                    finish();
                }

                @Override
                public void onRightClick(View view) {
                    startActivity(new Intent(mContext, ManageActivity.class));
                }
            });
        }
    }
}
