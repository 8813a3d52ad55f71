/*
 * Serves as an admin menu. After the base setup it closes itself for non-admin accounts and hides
 * the test view. Each click handler opens another screen: a web page listing users, or one of the
 * discover, share and tag activities. Clicks reach these methods through the view binder, which
 * matches each handler to its view by the same id.
 */
package com.lanvavia.movienext.ui.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.InjectView;
import butterknife.OnClick;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.ui.common.WebActivity;
import com.lanvavia.movienext.ui.discover.DiscoverActivity;
import com.lanvavia.movienext.ui.discover.ShareActivity;
import com.lanvavia.movienext.ui.tag.TagCountActivity;
import com.lanvavia.movienext.ui.tag.TagListHotActivity;
import com.lanvavia.movienext.ui.tag.TagListRecentlyActivity;
import com.lanvavia.movienext.util.AccountUtils;

public class ManageActivity extends BaseActivity {

    @InjectView(R.id.test)
    View testButton;

    @Override
    protected void init() {
        super.init();

        // finish() neither throws nor returns from init, so execution carries on past this check.
        if (!AccountUtils.isAdmin(mContext)) {
            finish();
        }
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_manage;
    }

    @Override
    protected void initPageView() {

    }

    @Override
    protected void initPageViewListener() {

    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // The test view stays bound and has a click handler, but GONE removes it from the layout,
        // so it cannot be tapped.
        testButton.setVisibility(View.GONE);
    }

    @OnClick(R.id.userlist)
    void userList() {
        // The web screen is described only by the "title" and "url" extras set below. The title
        // comes from a string resource, so it follows the app's locale.
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("title", getResources().getString(R.string.manage_user));
        intent.putExtra("url",  "http://203.0.113.10/userlist.php");
        startActivity(intent);
    }

    @OnClick(R.id.discover)
    void discover() {
        startActivity(new Intent(mContext, DiscoverActivity.class));
    }

    @OnClick(R.id.share)
    void share() {
        startActivity(new Intent(mContext, ShareActivity.class));
    }

    @OnClick(R.id.tag)
    void taglist() {
        startActivity(new Intent(mContext, TagCountActivity.class));
    }

    @OnClick(R.id.tag_hot)
    void tagHot() {
        startActivity(new Intent(mContext, TagListHotActivity.class));
    }

    @OnClick(R.id.tag_recently)
    void tagRecently() {
        startActivity(new Intent(mContext, TagListRecentlyActivity.class));
    }

    @OnClick(R.id.test)
    void test() {

    }
}
