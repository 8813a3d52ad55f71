/*
 * New-stage endpoint path; its reply reuses the hot list shape, including bundleLikes.
 */
package com.lanvavia.movienext.net.api;

public class StageNewList {
    public static final String URL = "new-stage/list";

    public static class Response extends HotList.Response {
    }
}
