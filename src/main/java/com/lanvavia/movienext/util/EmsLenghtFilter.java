package com.lanvavia.movienext.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits text by width in ems: an ASCII character counts half an em, any other character one.
 * Typed or pasted text is cut at the last character that still fits.
 */
public class EmsLenghtFilter implements InputFilter {

    /**
     * The limit in half ems.
     */
    private final int maxHalfEms;

    public EmsLenghtFilter(int maxEms) {
        // Example: maxEms 5 allows ten ASCII letters or five CJK characters.
        this.maxHalfEms = maxEms * 2;
    }

    private static int halfEms(int codePoint) {
        // Only code points below 128 count as half; everything else, emoji included, counts a full
        // em.
        return codePoint < 128 ? 1 : 2;
    }

    private static int halfEms(CharSequence text, int start, int end) {
        int count = 0;
        for (int i = start; i < end; ) {
            int codePoint = Character.codePointAt(text, i);
            count += halfEms(codePoint);
            i += Character.charCount(codePoint);
        }
        return count;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
            int dend) {
        // What stays of dest: everything outside the replaced range.
        int left = maxHalfEms - (halfEms(dest, 0, dstart) + halfEms(dest, dend, dest.length()));
        int keep = start;
        while (keep < end) {
            int codePoint = Character.codePointAt(source, keep);
            left -= halfEms(codePoint);
            // Stops before the first code point that would overrun, so a surrogate pair is never
            // split.
            if (left < 0) {
                break;
            }
            keep += Character.charCount(codePoint);
        }
        if (keep == end) {
            // All of it fits: keep the source as it is.
            return null;
        }
        // Example: one half em left and "ab" typed keeps "a". When dest is already over the limit,
        // this is empty and nothing is inserted.
        return source.subSequence(start, keep);
    }
}
