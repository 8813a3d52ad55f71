package com.lanvavia.movienext.util;

import com.lanvavia.movienext.MyApp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's own cache: search and tag history, kept as JSON in an ACache of its own.
 */
public class CacheUtils {

    /**
     * Folder name for ACache.get, which keeps these entries apart from other caches of the app.
     */
    private static final String CACHE_NAME = "app";

    /**
     * A history keeps at most this many entries, newest first.
     */
    public static final int MAX_HISTORY = 10;

    private static ACache getCache() {
        return ACache.get(MyApp.getInstance(), CACHE_NAME);
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public static <T> List<T> getList(String key, Type type) {
        String json = getCache().getAsString(key);
        // An empty string counts as nothing stored, the same as a missing key.
        if (json == null || json.length() == 0) {
            return null;
        }
        // The type must be the full generic list type so Gson can build the elements; malformed
        // JSON throws.
        return GsonUtils.fromJson(json, type);
    }

    /**
     * Puts the item first, drops an equal older entry, cuts the list to MAX_HISTORY and saves it.
     * The list is changed in place (a new one is made when it is null) and returned.
     */
    public static <T> List<T> addHistory(String key, List<T> list, T item) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // Items are compared by their JSON, since model classes need not override equals.
        String itemJson = GsonUtils.toJson(item);
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            // Removes every equal entry, not only the first.
            if (itemJson.equals(GsonUtils.toJson(iterator.next()))) {
                iterator.remove();
            }
        }
        list.add(0, item);
        // Example: ten entries plus the new one make eleven, and the oldest is dropped.
        while (list.size() > MAX_HISTORY) {
            list.remove(list.size() - 1);
        }
        // Saved on each add, so the stored list always matches the returned one.
        getCache().put(key, GsonUtils.toJson(list));
        return list;
    }

    public static void clear() {
        getCache().clear();
    }
}
