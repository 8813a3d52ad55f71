/*
 * Reads an image file into a JPEG byte array, optionally downsampling it so neither side greatly
 * exceeds 1920 pixels. compressImage first decodes only the bounds and hands them to
 * calculateInSampleSize. It then decodes the pixels at that sample size and compresses them at the
 * given quality. Each successful call stores the decoded size, which the getters report
 * afterwards.
 */
package com.lanvavia.movienext.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 照片工具类
 */
public class PictureUtils {

    private static final String TAG = PictureUtils.class.getSimpleName();

    private static final int MAX_WIDTH = 1920;
    private static final int MAX_HEIGHT = 1920;
    private static final int DEFAULT_QUALITY = 70;

    /**
     * Size of the last bitmap decoded by compressImage; stays 0 until one succeeds and is left
     * unchanged when decoding fails.
     */
    private int imageWidth;
    private int imageHeight;

    public PictureUtils() {
    }

    public byte[] compressImage(String bitmapPath) {
        return compressImage(bitmapPath, DEFAULT_QUALITY);
    }

    public byte[] compressImage(String bitmapPath, int quality) {
        return compressImage(bitmapPath, true, quality);
    }

    public byte[] compressImage(String bitmapPath, boolean hasResize) {
        return compressImage(bitmapPath, hasResize, DEFAULT_QUALITY);
    }

    public byte[] compressImage(String bitmapPath, boolean hasResize,
            int quality) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (hasResize) {
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, which
            // calculateInSampleSize needs.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(bitmapPath, options);
            // 计算压缩比
            options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH,
                    MAX_HEIGHT);

        } else {
            options.inSampleSize = 1;
        }

        L.d(TAG, "inSampleSize" + options.inSampleSize);
        // Must be reset, or the second decode would again return only bounds and no bitmap.
        options.inJustDecodeBounds = false;
        // 图片压缩
        bitmap = BitmapFactory.decodeFile(bitmapPath, options);
        // A missing, unreadable or undecodable file gives no bitmap, and so no bytes.
        if (bitmap == null) {
            return null;
        }
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    public int calculateInSampleSize(BitmapFactory.Options options,
            int maxWidth, int maxHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > maxHeight || width > maxWidth) {
            // Rounds each side's ratio and keeps the larger. 4000x3000 gives round(1.56)=2 and
            // round(2.08)=2, so 2. 2500x1000 gives round(0.52)=1 and round(1.30)=1, so it stays at
            // full size despite being wider than 1920.
            inSampleSize = Math.round((float) height / (float) maxHeight);
            int widthRate = Math.round((float) width / (float) maxWidth);
            if (inSampleSize > widthRate) {
                inSampleSize = inSampleSize;
            } else {
                inSampleSize = widthRate;
            }
        }
        return inSampleSize;
    }

    public int getImageWitdh() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }
}
