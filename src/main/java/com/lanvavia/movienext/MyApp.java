/*
 * Sets up process-wide state when the app starts. onCreate stores the instance for getInstance,
 * builds the avatar and stage image options, and initializes the shared ImageLoader with the stage
 * options as its default. Other code then reads the options, the screenshot directory and the
 * newly released mark through that instance.
 */
package com.lanvavia.movienext;

import android.app.Application;
import android.graphics.Bitmap;

import com.lanvavia.movienext.model.WeiboInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * The application: keeps the instance that the static helpers read, sets up Universal Image
 * Loader, and remembers the weibo just released so the lists can highlight it.
 */
public class MyApp extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null until that has run.
     */
    private static MyApp instance;

    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions stageOptions;
    private WeiboInfo newWeibo;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Both option sets cache in memory and on disk. They decode as RGB_565, which takes two
        // bytes per pixel and has no alpha.
        avatarOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        stageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(stageOptions)
                .build());
    }

    public DisplayImageOptions getAvatarOptions() {
        return avatarOptions;
    }

    public DisplayImageOptions getStageOptions() {
        return stageOptions;
    }

    /** The directory screenshots are written to, without a trailing slash. */
    public String getImageCachePath() {
        // getExternalCacheDir returns null when external storage is not available, and the
        // internal cache directory is used instead.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        dir = new File(dir, "images");
        // mkdirs also creates any missing parents and returns false when the directory already
        // exists. The path is returned in either case.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public WeiboInfo getNewWeibo() {
        return newWeibo;
    }

    public void setNewWeibo(WeiboInfo newWeibo) {
        this.newWeibo = newWeibo;
    }
}
