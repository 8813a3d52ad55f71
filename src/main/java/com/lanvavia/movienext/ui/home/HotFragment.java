/*
 * Shows the paged hot list in a pull-to-refresh recycler and lets the user mark, like, share and
 * block entries, and lets admins delete them. init builds the list, adapter and dialogs that
 * initPageView and initPageViewListener then wire to the views, so it has to run first. Every load
 * goes through loadPage, which picks the page number and posts the request. The cached or network
 * answer reaches handleResult, the only code that adds to or clears hotInfos and moves page.
 * Events, a successful block and an admin delete all reload from page 1, while the mark dialog and
 * the like and dismiss listeners share the markView and weiboInfo set by the last marks click.
 */
package com.lanvavia.movienext.ui.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.HotInfo;
import com.lanvavia.movienext.model.WeiboInfo;
import com.lanvavia.movienext.model.event.WeiboReleaseEvent;
import com.lanvavia.movienext.model.event.WeiboRemoveEvent;
import com.lanvavia.movienext.model.event.WeiboUpdateEvent;
import com.lanvavia.movienext.net.BaseResponse;
import com.lanvavia.movienext.net.CacheResponseHandler;
import com.lanvavia.movienext.net.ResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.net.api.HotList;
import com.lanvavia.movienext.ui.common.BaseFragment;
import com.lanvavia.movienext.ui.dialog.MarkDialog;
import com.lanvavia.movienext.ui.dialog.ShareDialog;
import com.lanvavia.movienext.ui.stage.BaseStageItemAdapter;
import com.lanvavia.movienext.ui.stage.SimpleStageClickListener;
import com.lanvavia.movienext.ui.weibo.WeiboHelper;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.L;
import com.lanvavia.movienext.util.ScreenshotUtil;
import com.lanvavia.movienext.util.ToastUtils;
import com.lanvavia.movienext.util.recyclerview.PauseOnScrollListener;
import com.lanvavia.movienext.view.DRecyclerView;
import com.lanvavia.movienext.view.LoadView;
import com.lanvavia.movienext.view.MarkView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 影片首页
 */
public class HotFragment extends BaseFragment {

    @InjectView(R.id.recycler)
    DRecyclerView mDRecyclerView;
    @InjectView(R.id.loadview)
    LoadView loadView;

    /**
     * Number of the last page merged into hotInfos; set to 1 when an initial load or refresh
     * replaces the rows and raised only after a non-empty next page arrives, so a failed or empty
     * request never moves it.
     */
    private int page;
    /**
     * Row data for the adapter; the index from the click listeners and the long-click position are
     * both read against this list.
     */
    private List<HotInfo> hotInfos;
    private BaseStageItemAdapter<HotInfo> adapter;

    private WeiboHelper weiboHelper;
    /**
     * Set by the last marks click: the dismiss listener unselects this view, and the like
     * callbacks write to the weiboInfo below.
     */
    private MarkView markView;
    private WeiboInfo weiboInfo;
    private MarkDialog markDialog;
    private ShareDialog shareDialog;

    @Override
    protected void init() {
        super.init();

        // Built before any view exists because initPageView hands the adapter to the recycler and
        // initPageViewListener attaches listeners to it and to the dialogs.
        hotInfos = new ArrayList<HotInfo>();
        adapter = new HotAdapter(hotInfos);
        weiboHelper = new WeiboHelper(mContext);
        shareDialog = new ShareDialog(mContext);
        // The mark dialog receives the same weiboHelper and shareDialog instances, so the
        // listeners set on them in initPageViewListener also hear about actions the dialog
        // performs through them.
        markDialog = new MarkDialog(mContext, weiboHelper, shareDialog);
    }

    @Override
    public void onDestroyView() {
        // Matches the register in initPageView, so each bound view has one registration and events
        // stop reaching this fragment once its views are gone.
        EventBus.getDefault().unregister(this);

        adapter.recycle();
        super.onDestroyView();
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.fragment_hot;
    }

    @Override
    protected void initPageView(View view) {
        // Registered together with the view, so the onEvent handlers, which all end in loadPage or
        // adapter updates, only run while mDRecyclerView is bound.
        EventBus.getDefault().register(this);

        mDRecyclerView.setRefreshColorSchemeResources(R.color.main);
        mDRecyclerView.setHasFixedSize(true);
        mDRecyclerView.addNullItemDecoration();
        mDRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initPageViewListener() {
        // Pull-to-refresh asks for page 1 and reaching the end asks for page + 1; both paths end
        // in handleResult or handleNetworkFailure, and each of these stops the spinners.
        mDRecyclerView.setOnLoadListener(new DRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                loadPage(DRecyclerView.LOADTYPE_REFRESH);
            }

            @Override
            public void onLoadMore() {
                loadPage(DRecyclerView.LOADTYPE_MORE);
            }
        });

        mDRecyclerView.addOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        adapter.setListener(new SimpleStageClickListener() {
            @Override
            public void onMarksClick(View view, MarkView markItem, int index, int position) {
                L.d(TAG, "onMarksClick position %d, mark %d", index, position);
                HotInfo item = hotInfos.get(index);

                // The chosen mark stays selected while the dialog is open; the dismiss listener
                // below unselects it through markView.
                markItem.select();
                markView = markItem;
                weiboInfo = item.getStage().getWeibos().get(position);
                markDialog.updateInfo(item.getStage(), weiboInfo, markView, view);
                markDialog.show();
            }

            @Override
            public void onShareClick(View view, int index) {
                L.d(TAG, "onShareClick %d", index);

                HotInfo item = hotInfos.get(index);
                // The screenshot is taken of the clicked view at click time and passed to the
                // share dialog together with the movie name.
                Bitmap bitmap = ScreenshotUtil.takeScreenshot(view);

                shareDialog.setContent(bitmap, item.getStage().getMovieName());
                shareDialog.show();
            }
        });

        weiboHelper.setOnRemoveListener(new WeiboHelper.OnRemoveListener() {
            @Override
            public void onBlockSuccess() {
                ToastUtils.shortT(mContext, R.string.block_success);
                // After a successful block the list is rebuilt from page 1 with the initial-load
                // type, which also lets a cached first page show before the network answer.
                loadPage(DRecyclerView.LOADTYPE_FIRST);
            }

            @Override
            public void onBlockFailure() {
                ToastUtils.shortT(mContext, R.string.block_failure);
            }
        });

        weiboHelper.setOnLikeListener(new WeiboHelper.OnLikeListener() {
            // Both like callbacks act on weiboInfo, the weibo picked by the most recent marks
            // click, not on a row looked up by id.
            @Override
            public void onLikeSuccess(boolean like, int count) {
                weiboInfo.like(like);
            }

            @Override
            public void onLikeFailure(boolean like) {
                weiboInfo.setLike(like);
            }

            // A network failure leaves the weibo's like state as it was.
            @Override
            public void onNetworkFailure() {
            }
        });

        markDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // markView stays null until the first marks click, so a dismissal before that has
                // nothing to unselect.
                if (markView != null) {
                    markView.unselect();
                }
            }
        });

        // Only admins get the long-click delete handler.
        setupItemLongClick();
    }

    @Override
    protected void process(Bundle savedInstanceState) {
    }

    @Override
    public void onPageFirstVisible() {
        super.onPageFirstVisible();
        // The first load uses the initial-load type, so a cached page can appear before the
        // network answer.
        loadPage(DRecyclerView.LOADTYPE_FIRST);
    }

    // loadType: 0 = initial load, 1 = refresh, 2 = load next page
    private void loadPage(final int loadType) {
        // Any loadType other than 0, 1 or 2 falls through the switch and requests page 1 without
        // resetting page.
        int pageIndex = 1;
        switch (loadType) {
            case DRecyclerView.LOADTYPE_FIRST:
            case DRecyclerView.LOADTYPE_REFRESH:
                // page is set once the rows are replaced, so a failed refresh keeps it with the
                // old rows.
                pageIndex = 1;
                break;

            case DRecyclerView.LOADTYPE_MORE:
                // Example: after two pages are merged, page is 2 and load-more requests page 3; if
                // nothing has been merged yet, page is 0 and page 1 is requested.
                pageIndex = page + 1;
                break;
        }

        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(mContext));
        // The anonymous handler captures loadType, so a late answer is merged the way its own
        // request asked, even if another load has started since.
        RestClient.postC(true, RestClient.getPageUrl("hot/list", pageIndex), params, new CacheResponseHandler<HotList.Response>() {
            @Override
            public void onCacheSuccess(HotList.Response response) {
                handleCacheData(response);
            }

            @Override
            public void onCacheFailure(Throwable throwable) {

            }

            @Override
            public void onNetworkSuccess(int statusCode, Header[] headers, String responseBody, HotList.Response response) {
                handleNetworkSuccess(statusCode, headers, responseBody, response);
            }

            @Override
            public void onNetworkFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, HotList.Response response) {
                handleNetworkFailure(statusCode, headers, throwable, responseBody, response);
            }

            public void handleCacheData(HotList.Response response) {
                // Cached data is shown only on the initial load; on refresh or load-more it would
                // replace or duplicate live rows.
                if (loadType == DRecyclerView.LOADTYPE_FIRST) {
                    handleResult(response, loadType);
                }
            }

            public void handleNetworkSuccess(int statusCode, Header[] headers, String responseBody, HotList.Response response) {
                // On the initial load, a cache hit and the network answer both replace the rows
                // rather than append to them, so whichever arrives later is what stays on screen.
                handleResult(response, loadType);
            }

            public void handleNetworkFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, HotList.Response response) {
                // The no-network view with its retry only appears when nothing is shown; otherwise
                // existing rows are left as they are and only the spinners stop.
                mDRecyclerView.setRefreshing(false);
                mDRecyclerView.setLoading(false);
                if (adapter.getItemCount() == 0) {
                    loadView.noNetWork(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry repeats an initial load, so a cached page may appear first.
                            loadPage(DRecyclerView.LOADTYPE_FIRST);
                        }
                    });
                }
            }

            @Override
            public void onStart() {
                // Closed as each request starts, not when it finishes: onFinish runs right after
                // onFailure and would hide the no-network view at once.
                loadView.close();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Merges one page into the list according to loadType and updates the refresh, load-more and
     * empty states.
     */
    private void handleResult(HotList.Response response, int loadType) {
        // Any answer ends the refresh or load-more, also a null or unsuccessful one.
        mDRecyclerView.setRefreshing(false);
        mDRecyclerView.setLoading(false);
        if (response == null) {
            return;
        }

        // An unsuccessful response or a missing model list leaves the rows as they are.
        if (response.isSuccess() && response.models != null) {
            response.bundleLikes();

            switch (loadType) {
                case DRecyclerView.LOADTYPE_FIRST:
                case DRecyclerView.LOADTYPE_REFRESH:
                    // An empty first or refresh page keeps the old rows and page; for example, a
                    // refresh that returns 0 models after 3 pages leaves page at 3.
                    if (response.models.size() > 0) {
                        page = 1;
                        hotInfos.clear();
                        hotInfos.addAll(response.models);
                        adapter.notifyDataSetChanged();
                    }
                    break;

                case DRecyclerView.LOADTYPE_MORE:
                    if (response.models.size() > 0) {
                        // page moves only when data arrives, so after an empty answer the next
                        // load-more asks for the same page number again.
                        page += 1;
                        hotInfos.addAll(response.models);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }

            // pageCount is the total the server reports; 0 or less shows the empty view and leaves
            // the load-more setting as it was.
            if (response.pageCount <= 0) {
                loadView.noData();
            } else {
                // Example: with pageCount 3 and page 1, load-more stays on; once pages 2 and 3
                // have arrived, page is 3 and load-more is switched off.
                if (page < response.pageCount) {
                    mDRecyclerView.setLoadMoreEnabled(true);
                } else {
                    mDRecyclerView.setLoadMoreEnabled(false);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.v(TAG, "onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode);
        // Every activity result goes to the share dialog, whatever its requestCode.
        shareDialog.onActivityResult(requestCode, resultCode, data);
    }

    public void onEvent(WeiboReleaseEvent event) {
        // A released weibo is not inserted locally; the list reloads from page 1 with the refresh
        // type, which ignores the cache.
        loadPage(DRecyclerView.LOADTYPE_REFRESH);
    }

    /**
     * Swaps the edited weibo into place, matching first by stage id and then by weibo id; an event
     * without a weibo (author switch) reloads from page 1.
     */
    public void onEvent(WeiboUpdateEvent event) {
        // An event without a weibo uses the refresh type, so the rows change only if the network
        // returns a non-empty page 1.
        if (event.getWeibo() == null) {
            loadPage(DRecyclerView.LOADTYPE_REFRESH);
            return;
        }

        for (int i = 0; i < hotInfos.size(); i++) {
            HotInfo info = hotInfos.get(i);

            // Only the first row with this stage id is examined, and every path inside it returns,
            // so later rows with the same stage id are never searched.
            if (info.getStage_id() == event.getWeibo().getStage_id()) {
                if (info.getStage() == null || info.getStage().getWeibos() == null) {
                    return;
                }

                List<WeiboInfo> weibos = info.getStage().getWeibos();

                for (int j = 0; j < weibos.size(); j++) {
                    WeiboInfo weiboInfo = weibos.get(j);

                    if (weiboInfo.getId() == event.getWeibo().getId()) {
                        // The event's object replaces the old entry at the same index; if the
                        // weibo is not in that stage, nothing changes and no reload happens.
                        weibos.set(j, event.getWeibo());
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }

                return;
            }
        }
    }

    public void onEvent(WeiboRemoveEvent event) {
        // A removal also reloads page 1 instead of dropping the entry locally.
        loadPage(DRecyclerView.LOADTYPE_REFRESH);
    }

    private void setupItemLongClick() {
        // Admin status is checked once, when the listeners are set; a later change neither adds
        // nor removes the handler.
        if (!AccountUtils.isAdmin(mContext)) {
            return;
        }

        adapter.setOnItemLongClickListener(new BaseStageItemAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View v, int position) {
                L.d(TAG, "onItemLongClick %d", position);
                // The id is read at long-click time and captured, so confirming deletes that entry
                // even if the rows change while the dialog is open.
                final int hotId = hotInfos.get(position).getId();

                new MaterialDialog.Builder(mContext)
                        .content(R.string.recommend_delete_dialog)
                        .positiveText(R.string.ok)
                        .positiveColorRes(R.color.main)
                        .negativeText(R.string.cancel)
                        .negativeColorRes(R.color.text_gray)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // Only the positive button sends a request; no other button is
                                // handled.
                                deleteHot(hotId);
                            }
                        }).show();
                return true;
            }
        });
    }

    private void deleteHot(int hotId) {
        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(mContext));
        // The request names the entry by its hot id together with the acting user's id.
        params.put("hot_id", hotId);

        RestClient.post("hot/delete", params, new ResponseHandler<BaseResponse>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, BaseResponse response) {
                handleSuccess(statusCode, headers, responseBody, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, BaseResponse response) {
                handleFailure(statusCode, headers, throwable, responseBody, response);
            }

            public void handleSuccess(int statusCode, Header[] headers, String responseBody, BaseResponse response) {
                // A delivered answer can still refuse the delete; only isSuccess() triggers the
                // reload, from page 1 with the initial-load type.
                if (response.isSuccess()) {
                    ToastUtils.shortT(mContext, R.string.recommend_delete_success);
                    loadPage(DRecyclerView.LOADTYPE_FIRST);
                } else {
                    ToastUtils.shortT(mContext, R.string.recommend_delete_failure);
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, BaseResponse response) {
                // Transport failures only show a toast, and the list is left as it is.
                ToastUtils.shortT(mContext, R.string.net_failure);
            }
        });
    }
}
