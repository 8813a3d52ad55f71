package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's UmengUpdateListener. The status is one of the
 * UmengUpdateAgent STATUS_ codes; the response is null unless the status is STATUS_UPDATE.
 */
public interface UmengUpdateListener {
    void onUpdateReturned(int statusCode, UpdateResponse updateInfo);
}
