package com.lanvavia.movienext.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops emoji from typed or pasted text; other characters pass unchanged.
 */
public class EmojiInputFilter implements InputFilter {

    /**
     * Joiners, variation selectors and keycap marks are counted too, so every piece of a composed
     * emoji goes and no stray marks are left.
     */
    static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) // pictographs, emoticons, flags
                || (codePoint >= 0x2600 && codePoint <= 0x27BF) // misc symbols, dingbats
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // arrows and stars used as emoji
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F) // variation selectors
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F) // flag tags
                || codePoint == 0x200D // zero width joiner
                || codePoint == 0x20E3; // keycap
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
            int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; ) {
            // Works in code points: an emoji above U+FFFF is a surrogate pair and must be dropped
            // whole.
            int codePoint = Character.codePointAt(source, i);
            int next = i + Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                if (kept == null) {
                    // Made only at the first emoji, starting with the text before it; an all-emoji
                    // source yields an empty result.
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            } else if (kept != null) {
                kept.append(source, i, next);
            }
            i = next;
        }
        // null keeps the source unchanged.
        return kept;
    }
}
