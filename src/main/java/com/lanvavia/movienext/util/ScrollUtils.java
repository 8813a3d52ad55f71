package com.lanvavia.movienext.util;

public class ScrollUtils {

    /**
     * The base colour's RGB with alpha set from a 0..1 ratio.
     */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        // Clamped to 0..255: a ratio of 0.5 gives alpha 127.
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        // The alpha and RGB bits do not overlap, so the sum equals a bitwise or.
        return a + rgb;
    }
}
