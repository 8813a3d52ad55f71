/*
 * Lets the account pick a user from the list that user/fakelist returns for it. The search field
 * filters that list locally as the text changes. Confirming a row either reassigns a weibo to that
 * user through weibo/switch or signs in as that user. users holds the full fetched set, and the
 * adapter shows either it or a filtered copy. The top bar's right button opens
 * ManageUserAddActivity, and a RESULT_OK from that screen runs loadUserList again; process
 * attaches the adapter and starts the first fetch.
 */
package com.lanvavia.movienext.ui.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.RequestParams;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.UserInfo;
import com.lanvavia.movienext.model.event.WeiboUpdateEvent;
import com.lanvavia.movienext.net.BaseResponse;
import com.lanvavia.movienext.net.ResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.net.api.SearchUser;
import com.lanvavia.movienext.net.api.UserFakeList;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.ui.common.MyBaseAdapter;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.CommonUtils;
import com.lanvavia.movienext.util.L;
import com.lanvavia.movienext.util.ToastUtils;
import com.lanvavia.movienext.view.TopBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ManageUserChangeActivity extends BaseActivity {

    /**
     * The request code for the create-user screen, matched in onActivityResult before reloading.
     */
    private static final int REQUEST_CREATE_USER = 1004;

    @InjectView(R.id.topbar)
    TopBar topBar;

    @InjectView(R.id.search)
    SearchView searchView;

    @InjectView(R.id.list)
    ListView listView;

    /**
     * Read from the intent extra with a default of 0, so a caller that omits it still takes the
     * switchUser branch; only a negative id leads to loginAsUser.
     */
    private int weiboId;
    /**
     * The full fetched list. It is refilled in place rather than replaced, and the adapter points
     * either at it or at a filtered copy.
     */
    private List<UserInfo> users;
    /**
     * The last trimmed query, null at first. Comparing against it turns a change that only adds or
     * removes surrounding spaces into a no-op, as with "an" followed by "an ".
     */
    private String keyword;
    private MyBaseAdapter<UserInfo> adapter;

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_user_change;
    }

    @Override
    protected void initPageView() {
        // do nothing
    }

    @Override
    protected void init() {
        super.init();

        weiboId = getIntent().getIntExtra("weibo_id", 0);
        users = new ArrayList<>();
        adapter = new ManageUserChangeAdapter(users, mContext);
    }

    @Override
    protected void initPageViewListener() {
        topBar.setListener(new TopBar.OnTopbarClickListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
                Intent intent = new Intent(mContext, ManageUserAddActivity.class);
                startActivityForResult(intent, REQUEST_CREATE_USER);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submit as handled, so SearchView performs no default
                // action; filtering already happened as the text changed.
                CommonUtils.hideSoftInput(mContext, searchView);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                L.d(TAG, "onQueryTextChange %s", newText);

                String s = newText.trim();
                if (!s.equals(keyword)) {
                    keyword = s;
                    RestClient.cancelAllRequests(true);
                    if (!TextUtils.isEmpty(keyword)) {
                        filterUsers(s);
                    } else {
                        adapter.setData(users);
                        adapter.notifyDataSetChanged();
                    }
                }

                // Returning false leaves SearchView free to show suggestions.
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views, so subtracting them gives the adapter
                // index. With one header, tapping position 3 picks item 2.
                position = position - listView.getHeaderViewsCount();
                // The user is fixed here because the dialog callback runs later, and the adapter's
                // data may have changed by then.
                final UserInfo user = adapter.getItem(position);

                new MaterialDialog.Builder(mContext)
                        .content(R.string.user_change_dialog)
                        .positiveText(R.string.ok)
                        .positiveColorRes(R.color.main)
                        .negativeText(R.string.cancel)
                        .negativeColorRes(R.color.text_gray)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                if (weiboId >= 0) {
                                    switchUser(user.getId());
                                } else {
                                    loginAsUser(user);
                                }
                            }
                        }).show();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The keyboard is hidden as soon as the finger starts dragging the list.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    CommonUtils.hideSoftInput(mContext, view);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // do nothing
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // The adapter is attached before the fetch, so the fetch's notifyDataSetChanged updates a
        // list that is already showing.
        listView.setAdapter(adapter);
        loadUserList();
    }

    /**
     * Replaces the contents of users with the server's list for the signed-in account. A null or
     * empty reply leaves what is shown unchanged, and a failed request changes nothing.
     */
    private void loadUserList() {
        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(mContext));

        RestClient.post(
                "user/fakelist",
                params,
                new ResponseHandler<UserFakeList.Response>() {

                    @Override
                    public void onSuccess(
                            int statusCode, Header[] headers, String responseString, UserFakeList.Response response) {
                        if (response.models != null && response.models.size() > 0) {
                            users.clear();
                            users.addAll(response.models);
                            adapter.setData(users);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(
                            int statusCode, Header[] headers, Throwable throwable, String errorResponse, UserFakeList.Response response) {
                    }
                });
    }

    /**
     * Matches usernames by case-insensitive substring, keeps the order of users and leaves users
     * untouched. For example, "an" keeps "Anna" and "Dylan" but not "Bob".
     */
    private void filterUsers(String s) {
        List<UserInfo> filteredUsers = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getUsername().toLowerCase().contains(s.toLowerCase())) {
                filteredUsers.add(users.get(i));
            }
        }
        adapter.setData(filteredUsers);
        adapter.notifyDataSetChanged();
    }

    private void searchUsers(String username) {
        RequestParams params = new RequestParams();
        params.put("username", username);

        RestClient.post(
                mContext,
                "user/search",
                params,
                new ResponseHandler<SearchUser.Response>() {

                    @Override
                    public void onSuccess(
                            int statusCode, Header[] headers, String responseString, SearchUser.Response response) {
                        List<UserInfo> items = response.detail;
                        if (items != null && items.size() > 0) {
                            users.clear();
                            users.addAll(items);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(
                            int statusCode, Header[] headers, Throwable throwable, String errorResponse, SearchUser.Response response) {
                    }
                });
    }

    /**
     * Asks the server to make userId the author of weiboId for the signed-in account. On success
     * it posts a WeiboUpdateEvent on the default EventBus for its subscribers, then closes the
     * screen.
     */
    private void switchUser(int userId) {
        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(mContext));
        params.put("weibo_id", weiboId);
        params.put("author_id", userId);

        RestClient.post(
                "weibo/switch",
                params,
                new ResponseHandler<BaseResponse>() {

                    @Override
                    public void onSuccess(
                            int statusCode, Header[] headers, String responseString, BaseResponse response) {
                        // A reply marked unsuccessful keeps the screen open for another choice.
                        if (response.isSuccess()) {
                            ToastUtils.shortT(mContext, R.string.user_change_success);
                            EventBus.getDefault().post(new WeiboUpdateEvent());
                            finish();
                        } else {
                            ToastUtils.shortT(mContext, R.string.user_change_failure);
                        }
                    }

                    @Override
                    public void onFailure(
                            int statusCode, Header[] headers, Throwable throwable, String errorResponse, BaseResponse response) {
                        ToastUtils.shortT(mContext, R.string.net_failure);
                    }
                });
    }

    /**
     * Makes no request of its own: it hands the chosen user to AccountUtils.login and returns
     * RESULT_OK to the caller.
     */
    private void loginAsUser(UserInfo user) {
        AccountUtils.login(mContext, user);
        ToastUtils.shortT(mContext, R.string.user_change_success);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled create leaves the list as it is.
        if (requestCode == REQUEST_CREATE_USER && resultCode == RESULT_OK) {
            loadUserList();
        }
    }
}
