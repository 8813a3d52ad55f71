/*
 * Checks the two input filters by attaching one to an empty SpannableStringBuilder, whose append
 * and replace pass new text through its filters, then comparing what is kept.
 */
package com.lanvavia.movienext.util;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InputFiltersTest {

    /**
     * An empty editable whose every edit goes through the single given filter.
     */
    private static SpannableStringBuilder field(InputFilter filter) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.setFilters(new InputFilter[]{filter});
        return text;
    }

    private static String repeat(String s, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(s);
        }
        return sb.toString();
    }

    @Test
    public void emsFilterCountsAsciiAsHalfAndCutsAtTheLimit() {
        // The tag input: 24 ems hold 24 Chinese characters or 48 ASCII ones.
        SpannableStringBuilder text = field(new EmsLenghtFilter(24));
        text.append(repeat("中", 30));
        assertEquals(repeat("中", 24), text.toString());

        // At half an em each, 50 ASCII letters fill the 24 ems at 48.
        text = field(new EmsLenghtFilter(24));
        text.append(repeat("a", 50));
        assertEquals(48, text.length());

        // 23 Chinese leave one em: two ASCII letters fit, a third does not.
        text = field(new EmsLenghtFilter(24));
        text.append(repeat("中", 23));
        text.append("abc");
        assertEquals(repeat("中", 23) + "ab", text.toString());

        // Replacing a selection frees its width first.
        text.replace(0, 1, "文");
        assertEquals("文" + repeat("中", 22) + "ab", text.toString());
    }

    @Test
    public void emojiFilterDropsEmojiAndKeepsOtherText() {
        SpannableStringBuilder text = field(new EmojiInputFilter());
        // Only the escaped characters are dropped, and the CJK character, the letters and the
        // full-width comma stay. A later append made only of escaped characters adds nothing.
        text.append("好\uD83D\uDE00a\u2764\uFE0F，b");
        assertEquals("好a，b", text.toString());
        text.append("\uD83D\uDC4D");
        assertEquals("好a，b", text.toString());
    }
}
