package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's UpdateResponse: a newer version on offer, what it changes
 * and where to get it.
 */
public class UpdateResponse {
    public final String version;
    public final String updateLog;
    public final String path;

    public UpdateResponse(String version, String updateLog, String path) {
        this.version = version;
        this.updateLog = updateLog;
        this.path = path;
    }
}
