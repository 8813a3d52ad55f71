/*
 * Writes a bitmap to a file path as JPEG, creates any missing parent folders, and reports each
 * failure as an IOException.
 */
package com.lanvavia.movienext.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Writes the bitmap as JPEG to filePath, creating the parent folder first.
     */
    public static void saveImageToSD(Context ctx, String filePath, Bitmap bitmap, int quality)
            throws IOException {
        File file = new File(filePath);
        File dir = file.getParentFile();
        // The exists check comes first because mkdirs also returns false when the folder is
        // already there.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("cannot compress " + filePath);
            }
            out.flush();
        } finally {
            // Closing in finally releases the file even when compress fails or throws.
            out.close();
        }
    }
}
