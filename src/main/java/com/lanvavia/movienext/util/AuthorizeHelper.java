/*
 * Wraps the Umeng social service for signing in with Sina Weibo or WeChat and reports every step
 * to one OnAuthListener. authSina or authWeChat starts OAuth, and its completion chains straight
 * into a user-info request. The listener therefore hears auth start, auth complete, info start and
 * then the info result, in that order, or stops at cancel or error. The listener is called without
 * a null check, so setOnAuthListener must run before either auth method. The hosting activity must
 * also forward its results to onActivityResult so the platform's sign-in can finish.
 */
package com.lanvavia.movienext.util;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Map;

/**
 * 第三方登录
 * <p>
 * Authorizes a platform, then fetches its user info; the listener hears each step, and the info
 * map is what the login request posts.
 */
public class AuthorizeHelper {

    private static final String DESCRIPTOR = "com.umeng.login";

    private final Activity mActivity;
    private final UMSocialService mController;
    private OnAuthListener mListener;

    public AuthorizeHelper(Activity activity) {
        mActivity = activity;
        mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);
    }

    public void setOnAuthListener(OnAuthListener listener) {
        mListener = listener;
    }

    public void authSina() {
        authorize(SHARE_MEDIA.SINA);
    }

    public void authWeChat() {
        authorize(SHARE_MEDIA.WEIXIN);
    }

    private void authorize(SHARE_MEDIA platform) {
        mController.doOauthVerify(mActivity, platform, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                mListener.onAuthStart();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform) {
                mListener.onAuthComplete();
                // Info is requested only from here, so a cancelled or failed authorization never
                // reaches the info callbacks.
                getPlatformInfo(platform);
            }

            @Override
            public void onError(SHARE_MEDIA platform) {
                mListener.onAuthError(platform);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                mListener.onAuthCancel(platform);
            }
        });
    }

    private void getPlatformInfo(SHARE_MEDIA platform) {
        mController.getPlatformInfo(mActivity, platform, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
                mListener.onGetPlatformInfoStart();
            }

            @Override
            public void onComplete(int status, Map<String, String> info) {
                // Only STATUS_OK together with a map counts as success. Any other status, or a
                // null map even with STATUS_OK, goes to onGetPlatformInfoError.
                if (status == UMSocialService.STATUS_OK && info != null) {
                    mListener.onGetPlatformInfoComplete(info);
                } else {
                    mListener.onGetPlatformInfoError();
                }
            }
        });
    }

    /**
     * Results under a platform's request code finish that platform's authorization.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A request code with no SSO handler is left alone, so the same activity can still handle
        // its other results.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public interface OnAuthListener {
        void onAuthStart();

        void onAuthComplete();

        void onAuthCancel(SHARE_MEDIA type);

        void onAuthError(SHARE_MEDIA type);

        void onGetPlatformInfoStart();

        void onGetPlatformInfoComplete(Map<String, String> map);

        void onGetPlatformInfoError();
    }
}
