package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import java.util.Map;

/**
 * Stand-in for the Umeng social SDK's listener interfaces. onStart runs on the calling thread;
 * the other callbacks run on the main thread.
 */
public class SocializeListeners {

    /** Follow requests (ShareHelper). */
    public interface MulStatusListener {
        void onStart();

        void onComplete(MultiStatus mulStatus, int stCode, SocializeEntity entity);
    }

    /** Platform authorisation (AuthorizeHelper). */
    public interface UMAuthListener {
        void onStart(SHARE_MEDIA platform);

        void onComplete(SHARE_MEDIA platform);

        void onError(SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);
    }

    /** The signed-in platform profile (AuthorizeHelper). info is null unless status is 200. */
    public interface UMDataListener {
        void onStart();

        void onComplete(int status, Map<String, String> info);
    }

    /** Shares (ShareDialog). */
    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
    }
}
