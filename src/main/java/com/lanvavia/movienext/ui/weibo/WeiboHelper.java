package com.lanvavia.movienext.ui.weibo;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.RequestParams;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.StageInfo;
import com.lanvavia.movienext.model.TagInfo;
import com.lanvavia.movienext.model.UserInfo;
import com.lanvavia.movienext.model.WeiboInfo;
import com.lanvavia.movienext.net.BaseResponse;
import com.lanvavia.movienext.net.ResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.net.api.HotCreate;
import com.lanvavia.movienext.net.api.StageBlock;
import com.lanvavia.movienext.net.api.WeiboDelete;
import com.lanvavia.movienext.net.api.WeiboLike;
import com.lanvavia.movienext.ui.account.UserActivity;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.ui.dialog.ShareDialog;
import com.lanvavia.movienext.ui.manage.ManageUserChangeActivity;
import com.lanvavia.movienext.ui.tag.TagActivity;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.ToastUtils;

import org.apache.http.Header;

/**
 * The actions on a mark and its stage that the stage and mark screens share: like, remove, block,
 * recommend, switch author, and opening the user, tag, detail, edit and share screens. Results
 * come back through the listeners, which each screen sets for the callbacks it cares about.
 */
public class WeiboHelper {

    /**
     * Every dialog, toast and started screen goes through this activity.
     */
    private BaseActivity activity;
    private OnLikeListener likeListener;
    private OnRemoveListener removeListener;
    private ShareDialog shareDialog;

    public WeiboHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.likeListener = listener;
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.removeListener = listener;
    }

    /**
     * Asks for the opposite of the weibo's current flag, so it must run before the caller flips
     * the flag. Success reports the new state and the count after it; failure reports the state
     * before the request, so the caller can put the flag back.
     */
    public void likeWeibo(StageInfo stage, WeiboInfo weibo) {
        // For example, not liked with 5 likes gives like true and count 6, and liked with 5 gives
        // false and 4. Both are taken now, from the weibo as it is before the caller changes it.
        final boolean like = !weibo.isLike();
        final int count = weibo.getLikeCount() + (like ? 1 : -1);

        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(activity));
        params.put("weibo_id", weibo.getId());
        params.put("stage_id", stage.getId());
        // 1 likes, 0 takes the like back.
        params.put("like", like ? 1 : 0);

        RestClient.post(WeiboLike.URL, params, new ResponseHandler<BaseResponse>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, BaseResponse response) {
                // Without a listener the reply is dropped, though the server may still have
                // changed the like.
                if (likeListener == null) return;
                if (response.isSuccess()) {
                    likeListener.onLikeSuccess(like, count);
                } else {
                    // A refused request reports the state before the tap, not the requested one.
                    likeListener.onLikeFailure(!like);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, BaseResponse errorResponse) {
                // The toast shows even when no listener is set. onLikeFailure comes before
                // onNetworkFailure, so the flag is restored first.
                ToastUtils.shortT(activity, R.string.ui_net_failure);
                if (likeListener == null) return;
                likeListener.onLikeFailure(!like);
                likeListener.onNetworkFailure();
            }
        });
    }

    /**
     * Asks first, then removes the weibo; the result goes to onRemoveSuccess or onRemoveFailure.
     */
    public void removeDialog(final WeiboInfo weibo) {
        confirm(R.string.weibo_helper_remove_confirm, new Runnable() {
            @Override
            public void run() {
                removeWeibo(weibo);
            }
        });
    }

    /**
     * Only reached after the user confirms in removeDialog.
     */
    private void removeWeibo(WeiboInfo weibo) {
        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(activity));
        params.put("weibo_id", weibo.getId());

        RestClient.post(WeiboDelete.URL, params, new ResponseHandler<BaseResponse>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, BaseResponse response) {
                if (removeListener == null) return;
                if (response.isSuccess()) {
                    removeListener.onRemoveSuccess();
                } else {
                    removeListener.onRemoveFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, BaseResponse errorResponse) {
                if (removeListener != null) removeListener.onRemoveFailure();
            }
        });
    }

    /**
     * Asks first, then blocks the stage the weibo is on; the result goes to onBlockSuccess or
     * onBlockFailure.
     */
    public void blockDialog(final WeiboInfo weibo) {
        confirm(R.string.weibo_helper_block_confirm, new Runnable() {
            @Override
            public void run() {
                // Only the stage id is sent; the weibo itself is not named in the request.
                blockStage(weibo.getStage_id());
            }
        });
    }

    /**
     * The result goes through OnRemoveListener's block pair, so a screen offering block must
     * override onBlockSuccess and onBlockFailure.
     */
    private void blockStage(int stageId) {
        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(activity));
        params.put("stage_id", stageId);

        RestClient.post(StageBlock.URL, params, new ResponseHandler<BaseResponse>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, BaseResponse response) {
                if (removeListener == null) return;
                if (response.isSuccess()) {
                    removeListener.onBlockSuccess();
                } else {
                    removeListener.onBlockFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, BaseResponse errorResponse) {
                if (removeListener != null) removeListener.onBlockFailure();
            }
        });
    }

    /**
     * Asks first, then puts the stage with this weibo on the hot list.
     */
    public void recommendDialog(final int stageId, final int weiboId) {
        // The ids are captured now, but the request runs later, only when OK is tapped.
        confirm(R.string.weibo_helper_recommend_confirm, new Runnable() {
            @Override
            public void run() {
                recommend(stageId, weiboId);
            }
        });
    }

    private void recommend(int stageId, int weiboId) {
        RequestParams params = new RequestParams();
        params.put("user_id", AccountUtils.getUserId(activity));
        params.put("stage_id", stageId);
        params.put("weibo_id", weiboId);

        // Recommending reports only by toast; no listener hears the result.
        RestClient.post(HotCreate.URL, params, new ResponseHandler<BaseResponse>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, BaseResponse response) {
                if (response.isSuccess()) {
                    ToastUtils.shortT(activity, R.string.weibo_helper_recommend_success);
                } else {
                    ToastUtils.shortT(activity, R.string.weibo_helper_recommend_failure);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, BaseResponse errorResponse) {
                ToastUtils.shortT(activity, R.string.ui_net_failure);
            }
        });
    }

    /**
     * Opens the admin user list; picking a user there moves this weibo to that user.
     */
    public void switchUser(int weiboId) {
        Intent intent = new Intent(activity, ManageUserChangeActivity.class);
        intent.putExtra("weibo_id", weiboId);
        activity.startActivity(intent);
    }

    public void startUser(UserInfo user) {
        Intent intent = new Intent(activity, UserActivity.class);
        intent.putExtra("user_id", user.getId());
        intent.putExtra("user_name", user.getUsername());
        intent.putExtra("user_avatar_url", user.getAvatarUrl());
        activity.startActivity(intent);
    }

    public void startTag(TagInfo tag) {
        Intent intent = new Intent(activity, TagActivity.class);
        intent.putExtra("taginfo", tag);
        activity.startActivity(intent);
    }

    public void startDetail(StageInfo stage, WeiboInfo weibo) {
        Intent intent = new Intent(activity, WeiboDetailActivity.class);
        intent.putExtra("stage_id", stage.getId());
        intent.putExtra("stage_url", stage.getPhotoGalleryUrl());
        intent.putExtra("stage_width", stage.getWidth());
        intent.putExtra("stage_height", stage.getHeight());
        intent.putExtra("weiboinfo", weibo);
        activity.startActivity(intent);
    }

    /**
     * Opens the mark editor to place a new mark on the stage.
     */
    public void startWeiboCreate(StageInfo stage) {
        // Same extras as startWeiboEdit minus is_edit_mode and weiboinfo; keep the shared keys in
        // step between the two.
        Intent intent = new Intent(activity, WeiboEditActivity.class);
        intent.putExtra("stage_id", stage.getId());
        intent.putExtra("image_uri", stage.getPhotoGalleryUrl());
        intent.putExtra("movie_name", stage.getMovieName());
        activity.startActivity(intent);
    }

    /**
     * Opens the mark editor on an existing mark; its update mode needs the weibo.
     */
    public void startWeiboEdit(StageInfo stage, WeiboInfo weibo) {
        Intent intent = new Intent(activity, WeiboEditActivity.class);
        intent.putExtra("is_edit_mode", true);
        intent.putExtra("stage_id", stage.getId());
        intent.putExtra("image_uri", stage.getPhotoGalleryUrl());
        intent.putExtra("movie_name", stage.getMovieName());
        intent.putExtra("weiboinfo", weibo);
        activity.startActivity(intent);
    }

    /**
     * Opens the share sheet on a card of the mark over its stage image.
     */
    public void startWeiboShare(String imageUri, String movieName, WeiboInfo weibo) {
        // One dialog per helper, made on the first share and reused. Each call sets the new weibo
        // before showing it.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(activity);
        }
        shareDialog.setWeibo(imageUri, movieName, weibo);
        shareDialog.show();
    }

    /**
     * Only the positive button runs onOk. Cancel or dismiss does nothing, so no request is sent.
     */
    private void confirm(int contentResId, final Runnable onOk) {
        new MaterialDialog.Builder(activity)
                .content(contentResId)
                .positiveText(R.string.weibo_helper_ok)
                .positiveColorRes(R.color.weibo_helper_positive)
                .negativeText(R.string.weibo_helper_cancel)
                .negativeColorRes(R.color.weibo_helper_negative)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        onOk.run();
                    }
                })
                .show();
    }

    public interface OnLikeListener {
        /**
         * isLike and count are the state after the change, while onLikeFailure's isLike is the
         * state to restore.
         */
        void onLikeSuccess(boolean isLike, int count);

        void onLikeFailure(boolean isLike);

        /**
         * Called after onLikeFailure on transport errors only, not when the server refuses the
         * request.
         */
        void onNetworkFailure();
    }

    /**
     * Remove results (own marks) and block results (admin) share this listener; each screen
     * overrides only the pair for the action it offers, so the others do nothing.
     */
    public abstract static class OnRemoveListener {
        public void onRemoveSuccess() {
        }

        public void onRemoveFailure() {
        }

        public void onBlockSuccess() {
        }

        public void onBlockFailure() {
        }
    }
}
