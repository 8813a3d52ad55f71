/*
 * Wraps a JSON response handler with a string cache keyed per request. The caller first calls init
 * with the cache and key, then loadCache to replay a stored reply through onCacheSuccess, and then
 * sends the request. A successful network reply is stored raw under the same key before
 * onNetworkSuccess runs. Failures pass straight to onNetworkFailure without touching the cache.
 */
package com.lanvavia.movienext.net;

import android.text.TextUtils;

import com.lanvavia.movienext.util.ACache;
import com.lanvavia.movienext.util.L;

import org.apache.http.Header;

public abstract class CacheResponseHandler<T> extends ResponseHandler<T> {
    private static final String logTag = CacheResponseHandler.class.getSimpleName();
    private boolean cacheEnabled;
    private ACache cache;
    private String cacheKey;

    /**
     * Must run before loadCache or onSuccess; until then cacheEnabled is false and both skip the
     * cache.
     */
    public void init(final boolean cacheEnabled, final ACache cache, final String cacheKey) {
        this.cacheEnabled = cacheEnabled;
        this.cache = cache;
        this.cacheKey = cacheKey;
    }

    public abstract void onCacheSuccess(T response);

    public abstract void onCacheFailure(Throwable e);

    public abstract void onNetworkSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response);

    public abstract void onNetworkFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T errorResponse);

    public void loadCache() {
        // An absent or empty cached string triggers neither callback, so the first request for a
        // key reports only network results.
        if (cacheEnabled && cache != null && !TextUtils.isEmpty(cacheKey)) {
            try {
                String cacheJson = cache.getAsString(cacheKey);
                if(!TextUtils.isEmpty(cacheJson)) {
                    // The inherited Gson parsing runs with isFailure false; any throw, including
                    // one from onCacheSuccess itself, lands in onCacheFailure.
                    onCacheSuccess(parseResponse(cacheJson, false));
                }
            } catch (Throwable e) {
                L.d(logTag, "parseResponse thrown an problem", e);
                onCacheFailure(e);
            }
        }
    }

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final String rawJsonResponse, final T response) {
        // The raw JSON is stored rather than the parsed object, so loadCache parses it again on
        // the next request.
        if (cacheEnabled && cache != null && !TextUtils.isEmpty(cacheKey)) {
            cache.put(cacheKey, rawJsonResponse);
        }
        onNetworkSuccess(statusCode, headers, rawJsonResponse, response);
    }

    @Override
    public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final String rawJsonData, final T errorResponse) {
        onNetworkFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
    }
}
