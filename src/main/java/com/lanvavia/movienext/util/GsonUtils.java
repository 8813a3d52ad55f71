/*
 * Wraps one static Gson instance that all callers share, for turning objects into JSON and back by
 * class or by Type.
 */
package com.lanvavia.movienext.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One shared Gson. Parse errors (JsonSyntaxException) propagate to the caller.
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /**
     * This overload is for generic types such as lists, whose element type a Class cannot carry.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
