/*
 * Robolectric tests for the admin tools screen. Settings opens it for an admin, and each of its
 * six buttons must start its own activity. A non-admin is closed at once.
 */
package com.lanvavia.movienext.ui.manage;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.TestSupport;
import com.lanvavia.movienext.ui.account.SettingsActivity;
import com.lanvavia.movienext.ui.common.WebActivity;
import com.lanvavia.movienext.ui.discover.DiscoverActivity;
import com.lanvavia.movienext.ui.discover.ShareActivity;
import com.lanvavia.movienext.ui.tag.TagCountActivity;
import com.lanvavia.movienext.ui.tag.TagListHotActivity;
import com.lanvavia.movienext.ui.tag.TagListRecentlyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManageTest {

    /**
     * Only resets the server; each test signs in the user it needs.
     */
    @Before
    public void setUp() {
        TestSupport.resetServer();
    }

    /** The admin opens the tools from Settings; each entry opens its screen. */
    @Test
    public void adminToolsOpenFromSettings() {
        TestSupport.signIn(1);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // For user 1 the right container of Settings starts ManageActivity.
        settings.findViewById(R.id.right_container).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(ManageActivity.class.getName(), open.getComponent().getClassName());
        ManageActivity manage = Robolectric.buildActivity(ManageActivity.class, open).setup().get();
        // The test entry stays hidden on this screen.
        assertEquals(View.GONE, manage.findViewById(R.id.test).getVisibility());

        // buttons and screens are parallel arrays: index i pairs a button with the activity it
        // must start, so both must keep the same length and order.
        int[] buttons = {R.id.userlist, R.id.discover, R.id.share, R.id.tag, R.id.tag_hot, R.id.tag_recently};
        Class<?>[] screens = {WebActivity.class, DiscoverActivity.class, ShareActivity.class, TagCountActivity.class,
                TagListHotActivity.class, TagListRecentlyActivity.class};
        Intent web = null;
        for (int i = 0; i < buttons.length; i++) {
            shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
            manage.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass sees only the
            // start caused by its own click.
            Intent next = shadowOf(manage).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Index 0 is the user list, a WebActivity; its intent is kept so the url extra can be
            // checked after the loop.
            if (i == 0) web = next;
        }

        // The user list names a fixed address that no test opens; only the screen's request is checked.
        assertEquals("http://203.0.113.10/userlist.php", web.getStringExtra("url"));
    }

    /** Only an admin stays on the tools screen. */
    @Test
    public void otherUsersAreSentBack() {
        // User 2 is not an admin, so the screen finishes during setup.
        TestSupport.signIn(2);
        ManageActivity manage = Robolectric.buildActivity(ManageActivity.class).setup().get();
        assertTrue(manage.isFinishing());
    }
}
