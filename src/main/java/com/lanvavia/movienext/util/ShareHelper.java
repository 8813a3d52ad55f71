/*
 * Completes single sign-on for the Umeng social service and then follows a Sina Weibo account. The
 * host activity must pass its onActivityResult arguments here. The shared service instance,
 * created once for the descriptor, looks up the matching SSO handler.
 */
package com.lanvavia.movienext.util;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 处理分享
 * 
 * 
 */
public class ShareHelper {

	private static final String DESCRIPTOR = "com.umeng.share";

	private static UMSocialService socialService = UMServiceFactory
			.getUMSocialService(DESCRIPTOR);

	public static void onActivityResult(Context context, int requestCode,
			int resultCode, Intent data) {
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(
				requestCode);
		// Only results whose request code belongs to an SSO handler are consumed, so other
		// activity results pass through untouched, and the follow runs only after authorization is
		// forwarded.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);

			followSinaWeibo(context);
		}
	}

	/*
	 * 关注新浪微博
	 */
	private static void followSinaWeibo(Context context) {
		socialService.follow(context, SHARE_MEDIA.SINA,
				new SocializeListeners.MulStatusListener() {

					@Override
					public void onStart() {
					}

                    @Override
					public void onComplete(MultiStatus mulStatus, int stCode,
							SocializeEntity entity) {
					}
				}, "1234567890");
	}

}
