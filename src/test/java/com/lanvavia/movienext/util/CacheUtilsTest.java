/*
 * Checks CacheUtils' history lists. Each addHistory call puts the item first, removes an earlier
 * equal entry, stores the list under its key and returns it, and the stored list is capped at
 * MAX_HISTORY. Lists are read back with a Gson TypeToken for their element type.
 */
package com.lanvavia.movienext.util;

import com.google.gson.reflect.TypeToken;
import com.lanvavia.movienext.model.DoubanMovieInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CacheUtilsTest {

    /**
     * Element type used to read back the tag history.
     */
    private static final Type STRINGS = new TypeToken<List<String>>() {}.getType();

    @Test
    public void historyIsNewestFirstWithoutDuplicatesAndCapped() {
        // A key that was never written reads as null, not as an empty list.
        assertNull(CacheUtils.getList("history_tag", STRINGS));

        List<String> list = CacheUtils.addHistory("history_tag", null, "a");
        list = CacheUtils.addHistory("history_tag", list, "b");
        // Adding a then b gives [b, a]. Adding a again moves it to the front and drops the old
        // copy, giving [a, b].
        list = CacheUtils.addHistory("history_tag", list, "a");
        assertEquals(Arrays.asList("a", "b"), list);
        assertEquals(list, CacheUtils.getList("history_tag", STRINGS));

        // Twelve more items push everything older out: t11 down to t2, newest first, is ten
        // entries, so a and b are gone and the last one kept is t2.
        for (int i = 0; i < 12; i++) {
            list = CacheUtils.addHistory("history_tag", list, "t" + i);
        }
        List<String> stored = CacheUtils.getList("history_tag", STRINGS);
        assertEquals(CacheUtils.MAX_HISTORY, stored.size());
        assertEquals("t11", stored.get(0));
        assertEquals("t2", stored.get(CacheUtils.MAX_HISTORY - 1));
    }

    @Test
    public void movieHistoryMatchesByContentAndClearEmptiesIt() {
        Type type = new TypeToken<List<DoubanMovieInfo>>() {}.getType();
        List<DoubanMovieInfo> list = CacheUtils.addHistory("history_movie", null,
                new DoubanMovieInfo("1", "l1", "m1"));
        list = CacheUtils.addHistory("history_movie", list, new DoubanMovieInfo("2", "l2", "m2"));
        // A new object with the same fields as the first still replaces it, so entries are matched
        // by content, not by reference.
        list = CacheUtils.addHistory("history_movie", list, new DoubanMovieInfo("1", "l1", "m1"));

        List<DoubanMovieInfo> stored = CacheUtils.getList("history_movie", type);
        assertEquals(2, stored.size());
        assertEquals("m1", stored.get(0).title);
        assertEquals("m2", stored.get(1).title);

        // clear() removes both history keys.
        CacheUtils.clear();
        assertNull(CacheUtils.getList("history_movie", type));
        assertNull(CacheUtils.getList("history_tag", STRINGS));
    }
}
