package com.lanvavia.movienext.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanvavia.movienext.MyApp;

import java.io.File;

/**
 * Picks an image (result 2000) and crops it (result 2002) through the system's activities; the
 * results come back to the host activity's onActivityResult.
 */
public class ImageSelectorUtils {

    /**
     * Match these in the host's onActivityResult.
     */
    public static final int REQUEST_CODE_PICK = 2000;
    public static final int REQUEST_CODE_CROP = 2002;

    private Activity activity;

    private int aspectX = 1;
    private int aspectY = 1;
    /**
     * Crop defaults: a square, output 180 by 180 pixels.
     */
    private int outputX = 180;
    private int outputY = 180;

    /**
     * Set when a crop starts, even if the user then cancels; null until the first crop.
     */
    private String protraitPath;

    public ImageSelectorUtils(Activity activity) {
        this.activity = activity;
    }

    public void setCrop(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }

    public void setZoom(int outputX, int outputY) {
        this.outputX = outputX;
        this.outputY = outputY;
    }

    /**
     * The file the last crop was written to.
     */
    public String getProtraitPath() {
        return protraitPath;
    }

    public void startImagePick() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Limits the picker to images in the external media store.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    /**
     * Each crop goes to a new file, so an image loader never shows an older crop from its cache.
     */
    public void startActionCrop(Uri data) {
        File dir = new File(MyApp.getInstance().getImageCachePath());
        // The result is ignored; mkdirs also returns false when the folder already exists.
        dir.mkdirs();
        // The millisecond time in the name gives each crop its own file.
        File output = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        protraitPath = output.getAbsolutePath();

        // Needs an activity that handles this action; when there is none, startActivityForResult
        // throws ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // With EXTRA_OUTPUT the cropper writes the file instead of putting a bitmap in the result
        // intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    public static String getFileUri(String path) {
        return "file://" + path;
    }

    /**
     * The file path behind a picked Uri: a file Uri's own path, else the media store's data
     * column; null when neither is known.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // The column index is negative when the provider has no DATA column; the path then
            // stays null.
            if (column >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(column);
            }
            cursor.close();
        }
        return path;
    }
}
