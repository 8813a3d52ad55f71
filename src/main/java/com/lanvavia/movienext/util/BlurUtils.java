package com.lanvavia.movienext.util;

import android.graphics.Bitmap;

public class BlurUtils {

    /**
     * Returns a blurred copy (a box blur, horizontal then vertical, run twice), or null when there
     * is no bitmap or no memory for the copy.
     */
    public static Bitmap blurBitmap(Bitmap source, int radius) {
        // A radius below 1 gives null rather than the source, so callers must handle null in both
        // cases.
        if (source == null || radius < 1) {
            return null;
        }
        try {
            int w = source.getWidth();
            int h = source.getHeight();
            // Two int arrays of w*h each; a 1000x1000 bitmap needs 4 MB per array, hence the
            // OutOfMemoryError catch.
            int[] pixels = new int[w * h];
            int[] temp = new int[w * h];
            source.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int pass = 0; pass < 2; pass++) {
                boxBlur(pixels, temp, w, h, radius, 1, w);
                // Swapping len/lines and step/lineStep blurs columns instead: h pixels per column,
                // w apart.
                boxBlur(temp, pixels, h, w, radius, w, 1);
            }
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            result.setPixels(pixels, 0, w, 0, 0, w, h);
            return result;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Averages each pixel with its neighbours along one axis: len pixels per line, step apart,
     * lines lineStep apart. Edges repeat the border pixel.
     */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        // The window is 2r+1 pixels, so r 3 averages 7. Integer division truncates each channel.
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[base + Math.min(Math.max(i, 0), len - 1) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                // Slides the window: adds the pixel entering at i+r+1 and drops the one leaving at
                // i-r, both clamped to the line.
                int pIn = in[base + Math.min(i + r + 1, len - 1) * step];
                int pOut = in[base + Math.max(i - r, 0) * step];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }
}
