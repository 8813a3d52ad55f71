/*
 * Renders a view into a bitmap and writes it as a JPEG at quality 70 to a timestamped file in the
 * app's image cache directory.
 */
package com.lanvavia.movienext.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanvavia.movienext.MyApp;

import java.io.IOException;

/**
 * 截屏工具
 * 
 */
public class ScreenshotUtil {

	private static final String TAG = ScreenshotUtil.class.getSimpleName();

	private static final String FILE_NAME_FORMAT = "%s/screenshot_%s.jpg";
	private static final int JPEG_QUALITY = 70;

	public static Bitmap takeScreenshot(View v) {
		// 获取视图宽和高
		int width = v.getWidth();
		int height = v.getHeight();

		Bitmap bitmapCanvas = null;
		// A view that has not been laid out has zero size, and createBitmap rejects zero
		// dimensions, so such views yield null.
		if (width != 0 && height != 0) {
			bitmapCanvas = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmapCanvas);
			v.draw(c);
		}
		return bitmapCanvas;
	}

	public static String saveScreenshot(Bitmap bitmapCanvas) {
		String filePath = getScreenshotPath();
		try {
			ImageUtils.saveImageToSD(null, filePath, bitmapCanvas,
					JPEG_QUALITY);
			return filePath;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String getScreenshotPath() {
		String filePath = String.format(FILE_NAME_FORMAT,
				MyApp.getInstance().getImageCachePath(),
				System.currentTimeMillis());
		L.d(TAG, "save path: %s", filePath);
		return filePath;
	}
}
