/*
 * Shows a user's page by copying the user_id, user_name and user_avatar_url extras it was started
 * with into the arguments of a new UserFragment. That fragment is placed in the container, and
 * isStatistics is cleared during init.
 */
package com.lanvavia.movienext.ui.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.ui.common.BaseActivity;

public class UserActivity extends BaseActivity {

    @Override
    protected void init() {
        super.init();
        // This is set after super.init so the base class's own setup cannot overwrite it.
        isStatistics = false;
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_user;
    }

    @Override
    protected void initPageView() {

    }

    @Override
    protected void initPageViewListener() {

    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // A missing user_id extra becomes 0. Missing name or avatar strings stay null in the
        // arguments.
        int user_id = getIntent().getIntExtra("user_id", 0);
        String user_name = getIntent().getStringExtra("user_name");
        String user_avatar_url = getIntent().getStringExtra("user_avatar_url");
        Bundle args = new Bundle();
        args.putInt("user_id", user_id);
        args.putString("user_name", user_name);
        args.putString("user_avatar_url", user_avatar_url);
        Fragment fragment = new UserFragment();
        fragment.setArguments(args);
        // replace, unlike add, leaves a single fragment in the container even when process runs
        // again after recreation.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

}
