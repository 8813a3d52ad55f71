package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Stand-in for the Umeng social SDK's UMSsoHandler: the sign-in of one platform, which the
 * activity's result under the platform's request code finishes.
 */
public class UMSsoHandler {
    private final UMSocialService service;
    private final SHARE_MEDIA platform;
    private SocializeListeners.UMAuthListener pending;

    public UMSsoHandler(UMSocialService service, SHARE_MEDIA platform) {
        this.service = service;
        this.platform = platform;
    }

    /** Starts a sign-in; with no platform app to wait for, it finishes on the main thread. */
    public void authorize(SocializeListeners.UMAuthListener listener) {
        synchronized (this) {
            pending = listener;
        }
        listener.onStart(platform);
        service.post(new Runnable() {
            @Override
            public void run() {
                finish(true);
            }
        });
    }

    /** Finishes a pending sign-in: RESULT_OK completes it, any other result cancels it. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode == platform.getReqCode()) {
            finish(resultCode == Activity.RESULT_OK);
        }
    }

    private void finish(boolean ok) {
        SocializeListeners.UMAuthListener listener;
        synchronized (this) {
            listener = pending;
            pending = null;
        }
        if (listener == null) {
            // Already finished by an earlier result.
            return;
        }
        if (!ok) {
            listener.onCancel(platform);
        } else if (service.authorize(platform)) {
            listener.onComplete(platform);
        } else {
            listener.onError(platform);
        }
    }
}
