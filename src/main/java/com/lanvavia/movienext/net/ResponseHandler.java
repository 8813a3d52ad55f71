/*
 * Base JSON handler that logs every raw reply and parses it with Gson into the type argument
 * declared by the concrete subclass.
 */
package com.lanvavia.movienext.net;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.lanvavia.movienext.util.GsonUtils;
import com.lanvavia.movienext.util.L;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ResponseHandler<T> extends BaseJsonHttpResponseHandler<T> {
    private static final String logTag = ResponseHandler.class.getSimpleName();

    @Override
    protected T parseResponse(String rawResponse, boolean isFailure) throws Throwable {
        L.d(logTag, rawResponse);
        // Reads the first type argument of the direct generic superclass, so a subclass must
        // declare a concrete class argument, such as extending ResponseHandler<FeedList.Response>;
        // otherwise this cast throws ClassCastException.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return GsonUtils.fromJson(rawResponse, (Class<T>) type);
    }
}
