/*
 * Static front for one shared AsyncHttpClient and one ACache named network. get and post resolve
 * relative paths against the base URL and log the full request. postC also builds a cache key from
 * the URL and parameters, primes the handler with it, replays any cached reply and then sends the
 * POST. The remaining helpers build page URLs and cache keys, and cancel requests or clear the
 * cache.
 */
package com.lanvavia.movienext.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanvavia.movienext.MyApp;
import com.lanvavia.movienext.util.ACache;
import com.lanvavia.movienext.util.L;

public class RestClient {
    /**
     * Default page size used by the two-argument getPageUrl.
     */
    public static final int PRE_PAGE = 20;
    public static final int PRE_PAGE_3 = 18;
    /**
     * Milliseconds: 10 s to connect and 30 s to wait for a response.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int RESPONSE_TIMEOUT = 30000;
    private static final String CACHE_NAME = "network";
    /**
     * Seven days expressed in seconds: 60*60*24*7 = 604800.
     */
    private static final int CACHE_MAX_AGE = 60 * 60 * 24 * 7;
    private static final String BASE_URL = "http://api.example/";
    private static final String logTag = RestClient.class.getSimpleName();
    private static AsyncHttpClient client = new AsyncHttpClient();
    private static ACache cache;

    static {
        // Timeouts are applied once, when the class loads. The cache lookup needs
        // MyApp.getInstance(), so the application instance must exist before RestClient is first
        // used.
        client.setConnectTimeout(CONNECT_TIMEOUT);
        client.setResponseTimeout(RESPONSE_TIMEOUT);

        cache = ACache.get(MyApp.getInstance(), CACHE_NAME);
    }

    public static void clearCache() {
        cache.clear();
    }

    public static void cancelAllRequests(final boolean mayInterruptIfRunning) {
        client.cancelAllRequests(mayInterruptIfRunning);
    }

    public static void cancelRequests(final Context context, final boolean mayInterruptIfRunning) {
        client.cancelRequests(context, mayInterruptIfRunning);
    }

    /**
     * Context-free overload; it delegates with a null context.
     */
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        get(null, url, params, responseHandler);
    }

    public static void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // The logged line shows params after a '?', while the client builds the actual request
        // from the params object itself.
        L.d(logTag, getAbsoluteUrl(url) + "?" + params.toString());
        client.get(context, getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        post(null, url, params, responseHandler);
    }

    public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        L.d(logTag, getAbsoluteUrl(url) + "#post#" + params.toString());
        client.post(context, getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Caching is enabled by default for this overload.
     */
    public static void postC(String url, RequestParams params, CacheResponseHandler responseHandler) {
        postC(true, url, params, responseHandler);
    }

    public static void postC(boolean enableCache, String url, RequestParams params, CacheResponseHandler responseHandler) {
        postC(enableCache, null, url, params, responseHandler);
    }

    public static void postC(boolean enableCache, Context context, String url, RequestParams params, CacheResponseHandler responseHandler) {
        final String cacheKey = getCacheKey(url, params);
        L.d(logTag, cacheKey);
        // Order matters: init must precede loadCache, and any cached reply is delivered before the
        // POST is sent, so the handler can receive cached data first and the network reply later.
        responseHandler.init(enableCache, cache, cacheKey);
        responseHandler.loadCache();
        client.post(context, getAbsoluteUrl(url), params, responseHandler);
    }

    public static String getAbsoluteUrl(String url) {
        // Absolute URLs pass through unchanged, which lets an endpoint such as SearchDoubanMovie
        // bypass BASE_URL.
        return url.startsWith("http://") || url.startsWith("https://") ? url : BASE_URL + url;
    }

    public static String getPageUrl(String url, int page) {
        return getPageUrl(url, PRE_PAGE, page);
    }

    public static String getPageUrl(String url, int perPage, int page) {
        return String.format("%s?per-page=%d&page=%d", getAbsoluteUrl(url), perPage, page);
    }

    public static String getCacheKey(String url, RequestParams params) {
        // Uses the same #post# layout as the postC debug log, so the logged line equals the key.
        return getAbsoluteUrl(url) + "#post#" + params.toString();
    }
}
