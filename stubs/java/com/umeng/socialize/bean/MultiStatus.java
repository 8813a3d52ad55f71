package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's MultiStatus: the outcome of a follow request, the status
 * code and the accounts it was for.
 */
public class MultiStatus {
    private final int stCode;
    private final String[] uids;

    public MultiStatus(int stCode, String[] uids) {
        this.stCode = stCode;
        this.uids = uids;
    }

    public int getStCode() {
        return stCode;
    }

    public String[] getUids() {
        return uids;
    }
}
