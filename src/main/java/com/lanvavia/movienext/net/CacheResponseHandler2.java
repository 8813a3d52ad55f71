/*
 * Text response handler that parses replies into a class given at construction and mirrors them in
 * a string cache. init sets the cache and key, and loadCache parses the stored string and reports
 * through onCacheSuccess or onCacheFailure. onSuccess parses the network reply on a new thread
 * unless synchronous mode is on. A reply is cached only after it parses, and a parse error is
 * routed to onFailure and from there to onNetworkFailure.
 */
package com.lanvavia.movienext.net;

import android.text.TextUtils;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanvavia.movienext.util.ACache;
import com.lanvavia.movienext.util.GsonUtils;
import com.lanvavia.movienext.util.L;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public abstract class CacheResponseHandler2<JSON_TYPE> extends TextHttpResponseHandler {
    private static final String logTag = CacheResponseHandler2.class.getSimpleName();
    private boolean cacheEnabled;
    private ACache cache;
    private String cacheKey;
    /**
     * Set only by the class-taking constructor; after the encoding constructor it stays null, and
     * parseResponse passes that null class to Gson unless a subclass overrides it.
     */
    private Class<JSON_TYPE> responseClass;

    /**
     * Until this runs, cacheEnabled is false, so loadCache does nothing and successful replies are
     * not stored.
     */
    public void init(final boolean cacheEnabled, final ACache cache, final String cacheKey) {
        this.cacheEnabled = cacheEnabled;
        this.cache = cache;
        this.cacheKey = cacheKey;
    }

    /**
     * Creates a handler that parses responses into the given class, with charset "UTF-8"
     */
    public CacheResponseHandler2(final Class<JSON_TYPE> responseClass) {
        // Delegates to the encoding constructor so the superclass receives the default charset,
        // then records the target class.
        this(DEFAULT_CHARSET);
        this.responseClass = responseClass;
    }

    /**
     * Creates a handler with the given string charset
     *
     * @param encoding the string charset to be used for decoding content
     */
    public CacheResponseHandler2(final String encoding) {
        super(encoding);
    }

    public abstract void onNetworkFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable);

    public abstract void onNetworkSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSON_TYPE response);

    public abstract void onCacheFailure(Throwable e);

    public abstract void onCacheSuccess(JSON_TYPE response);

    public void loadCache() {
        // No emptiness check is made on the cached string here, so a missing entry is still handed
        // to parseResponse and the result depends on how Gson treats that input.
        if (cacheEnabled && cache != null && !TextUtils.isEmpty(cacheKey)) {
            try {
                String cacheJson = cache.getAsString(cacheKey);
                onCacheSuccess(parseResponse(cacheJson));
            } catch (Throwable e) {
                L.d(logTag, "parseResponse thrown an problem", e);
                onCacheFailure(e);
            }
        }
    }

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final String responseString) {
        // A 204 reply has no body, so parsing is skipped and onNetworkSuccess receives null for
        // both the raw string and the parsed object.
        if (statusCode != HttpStatus.SC_NO_CONTENT) {
            final Runnable parser = new Runnable() {
                @Override
                public void run() {
                    try {
                        final JSON_TYPE jsonResponse = parseResponse(responseString);
                        // Storing only after a successful parse means a string that fails to parse
                        // never replaces the cached entry.
                        if (cacheEnabled && cache != null && !TextUtils.isEmpty(cacheKey)) {
                            cache.put(cacheKey, responseString);
                        }
                        // The callback is posted through the library's handler instead of being
                        // called directly from the parser thread.
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                onNetworkSuccess(statusCode, headers, responseString, jsonResponse);
                            }
                        });
                    } catch (final Throwable throwable) {
                        L.d(logTag, "parseResponse thrown an problem", throwable);
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // This is the class's own onFailure, so a parse error reaches the
                                // subclass as onNetworkFailure with the original status code and
                                // raw string.
                                onFailure(statusCode, headers, responseString, throwable);
                            }
                        });
                    }
                }
            };
            // In asynchronous mode each successful reply gets its own new thread for parsing.
            if (!getUseSynchronousMode()) {
                new Thread(parser).start();
            } else {
                // In synchronous mode everything should be run on one thread
                parser.run();
            }
        } else {
            onNetworkSuccess(statusCode, headers, null, null);
        }
    }

    @Override
    public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
        onNetworkFailure(statusCode, headers, responseString, throwable);
    }

    /**
     * Should return parsed object
     *
     * @param rawJsonData response string
     * @return object of generic class type JSON_TYPE
     * @throws Throwable in theory every throwable can be thrown, in end implementation thrown anything
     */
    protected JSON_TYPE parseResponse(String rawJsonData) throws Throwable {
        // The whole body is deserialized straight into responseClass; subclasses may override this
        // to parse differently.
        return GsonUtils.fromJson(rawJsonData, responseClass);
    }
}
