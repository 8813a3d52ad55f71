package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's platform enum (com.umeng.socialize.bean.SHARE_MEDIA): the
 * platforms this app signs in with, shares to and follows on.
 */
public enum SHARE_MEDIA {
    SINA(5650),
    WEIXIN(5651);

    private final int reqCode;

    SHARE_MEDIA(int reqCode) {
        this.reqCode = reqCode;
    }

    /** The request code under which this platform's sign-in result comes back to an activity. */
    public int getReqCode() {
        return reqCode;
    }

    /** The prefix of this platform's keys in the profiles file, e.g. "sina". */
    public String getKey() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
