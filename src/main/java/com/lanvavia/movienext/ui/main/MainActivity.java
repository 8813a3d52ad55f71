/*
 * Hosts the app's main screen as a FragmentTabHost with four tabs: home, movie, message and
 * account. When the page is processed it builds the tabs, starts an update check and prepares the
 * feedback agent. If an account is stored, its id and name are attached as the feedback contact
 * and uploaded on a background thread. Results from other activities go first to the share helper.
 * Back presses that pop nothing send the user to the home screen instead of closing this screen.
 */
package com.lanvavia.movienext.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.ui.account.UserFragment;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.ui.home.HomeFragment;
import com.lanvavia.movienext.ui.message.MessageFragment;
import com.lanvavia.movienext.ui.movie.MovieFragment;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.L;
import com.lanvavia.movienext.util.ShareHelper;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity {

    @InjectView(android.R.id.tabhost) FragmentTabHost tabHost;

    @Override
    protected void init() {
        super.init();
        // The base class's isStatistics flag is set to false after super.init(), so this override
        // wins over whatever the base chose.
        isStatistics = false;
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected void initPageView() {

    }

    @Override
    protected void initPageViewListener() {

    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // setupTabs runs first because it needs the injected tabHost; the update check and
        // feedback setup do not depend on it.
        setupTabs();
        checkUpdate();
        setupFeedback();
    }

    private void setupTabs() {
        // setup must come before any addTab; fragments for the selected tab are placed in the
        // R.id.realtabcontent container.
        tabHost.setup(mContext, getSupportFragmentManager(), R.id.realtabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);

        tabHost.addTab(createTabSpec(R.string.tab_home, R.drawable.ic_tab_home), HomeFragment.class, null);
        tabHost.addTab(createTabSpec(R.string.tab_movie, R.drawable.ic_tab_movie), MovieFragment.class, null);
        tabHost.addTab(createTabSpec(R.string.tab_message, R.drawable.ic_tab_message), MessageFragment.class, null);
        tabHost.addTab(createTabSpec(R.string.tab_account, R.drawable.ic_tab_account), UserFragment.class, null);
    }

    /**
     * The string resource id also becomes the tab tag, for example R.string.tab_home gives
     * String.valueOf of that id. Tags stay unique only while each tab uses a different string.
     */
    private TabHost.TabSpec createTabSpec(int string, int drawable) {
        // Each call inflates a fresh indicator view, so no two tabs share an icon or label view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_tab_layout, null);
        ImageView icon = ButterKnife.findById(view, R.id.tab_icon);
        TextView text = ButterKnife.findById(view, R.id.tab_text);
        icon.setImageResource(drawable);
        text.setText(getResources().getString(string));
        return tabHost.newTabSpec(String.valueOf(string)).setIndicator(view);
    }

    private void checkUpdate() {
        // A null listener leaves the update flow to the library's default handling.
        UmengUpdateAgent.setUpdateListener(null);
        UmengUpdateAgent.update(mContext);

    }

    private void setupFeedback() {
        FeedbackAgent agent = new FeedbackAgent(mContext);
        agent.sync();
        agent.closeAudioFeedback();

        agent.setWelcomeInfo(getResources().getString(R.string.feedback_welcome));

        attachUserContact(agent);
    }

    private void attachUserContact(final FeedbackAgent agent) {
        // With no stored account, no contact is attached and nothing is uploaded. getUserInfo is
        // read three times here, so all three reads must return the same account.
        if (AccountUtils.getUserInfo(mContext) != null) {
            UserInfo info = agent.getUserInfo();
            // Reuses any existing UserInfo and contact map, so only the "id" and "name" keys are
            // overwritten and other contact entries are kept.
            if (info == null) {
                info = new UserInfo();
            }
            Map<String, String> contact = info.getContact();

            if (contact == null) {
                contact = new HashMap<>();
            }
            contact.put("id", String.valueOf(AccountUtils.getUserInfo(mContext).getId()));
            contact.put("name", AccountUtils.getUserInfo(mContext).getUsername());
            info.setContact(contact);
            agent.setUserInfo(info);
            // updateUserInfo runs on a new unmanaged thread, off the UI thread; it may still be
            // running after the activity finishes.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    agent.updateUserInfo();
                }
            }).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.v(TAG, "onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode);

        ShareHelper.onActivityResult(mContext, requestCode, resultCode, data);
        // Only requestCode 1005 with RESULT_OK restarts the flow through SplashActivity and
        // finishes this screen; every other result only reaches ShareHelper.
        if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
            startActivity(new Intent(mContext, SplashActivity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // popBackStackImmediate on the platform fragment manager returning false means nothing was
        // popped, so the home intent sends the app to the background while this activity stays
        // alive.
        if (!getFragmentManager().popBackStackImmediate()) {
            startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        }
    }
}
