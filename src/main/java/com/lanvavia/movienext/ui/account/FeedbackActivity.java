/*
 * Hosts the feedback library's fragment inside the container view. On a first start it builds the
 * fragment from the conversation_id extra; after recreation it picks up the restored fragment
 * instead. It asks that fragment to refresh whenever a new intent arrives.
 */
package com.lanvavia.movienext.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.umeng.fb.fragment.FeedbackFragment;

public class FeedbackActivity extends BaseActivity {

    private FeedbackFragment feedbackFragment;

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initPageView() {

    }

    @Override
    protected void initPageViewListener() {

    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // Only a fresh start adds the fragment. After recreation the fragment manager has already
        // restored it, so adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            feedbackFragment = FeedbackFragment
                    .newInstance(getIntent().getStringExtra("conversation_id"));
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().add(R.id.container, feedbackFragment).commit();
        } else {
            feedbackFragment = (FeedbackFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // feedbackFragment is set in process, on a fresh start or from the restored fragment.
        feedbackFragment.onRefresh();
    }
}
