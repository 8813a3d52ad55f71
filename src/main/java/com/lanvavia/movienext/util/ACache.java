/*
 * Stores string values as files under a named folder in the context's cache directory. There is
 * one ACache per folder, so every access to that folder locks the same object. Values are written
 * and read as UTF-8, and I/O errors are logged rather than thrown to the caller.
 */
package com.lanvavia.movienext.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A named key/value cache on disk: one file per key in the app's cache directory.
 */
public class ACache {

    /**
     * Keyed by the folder's absolute path, so two get calls with the same name return the same
     * instance.
     */
    private static final Map<String, ACache> instances = new HashMap<>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public synchronized void put(String key, String value) {
        // The folder is created on write rather than in get, so reading from a cache that was
        // never written finds no file and returns null.
        cacheDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(fileOf(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            L.e("ACache", "put " + key + ": " + e);
        }
    }

    /** The stored value, or null when there is none. */
    public synchronized String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) return null;
        // Loops because one read may return fewer bytes than asked. If the file shrank, the loop
        // stops at end of stream and only the bytes actually read are decoded.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            L.e("ACache", "get " + key + ": " + e);
            return null;
        }
    }

    /**
     * Deletes the folder's entries but keeps the instance registered, so the next put writes into
     * the same folder again.
     */
    public synchronized void clear() {
        File[] files = cacheDir.listFiles();
        if (files == null) return;
        for (File file : files) {
            file.delete();
        }
    }

    private File fileOf(String key) {
        // The file name is the key's hashCode in decimal; for example, key "a" is stored in file
        // "97".
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }
}
