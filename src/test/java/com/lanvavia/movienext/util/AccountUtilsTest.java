/*
 * Checks that AccountUtils keeps the signed-in account in shared preferences. The account survives
 * a simulated restart, is removed on logout, and carries the admin flag of whichever account
 * signed in last.
 */
package com.lanvavia.movienext.util;

import android.content.Context;

import com.lanvavia.movienext.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a UserInfo from JSON with the given id and admin flag and a username of u plus the
     * id, for example u7.
     */
    private static UserInfo user(int id, boolean admin) {
        return GsonUtils.fromJson("{\"id\":" + id + ",\"username\":\"u" + id + "\",\"admin\":" + admin + "}",
                UserInfo.class);
    }

    /** Drops the in-memory preferences, so the next read comes from the file as after a restart. */
    private static void restart() throws Exception {
        // Clearing ContextImpl's static shared-preferences cache through reflection forces the
        // next read to load the stored file again, so only what was written there is seen.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
    }

    @Test
    public void sessionIsStoredAndReadBackAfterRestart() throws Exception {
        // With no stored account the user id reads as 0.
        assertFalse(AccountUtils.isLogin(context));
        assertEquals(0, AccountUtils.getUserId(context));

        AccountUtils.login(context, user(7, false));
        restart();
        assertTrue(AccountUtils.isLogin(context));
        assertEquals(7, AccountUtils.getUserId(context));
        assertEquals("u7", AccountUtils.getUserInfo(context).getUsername());

        AccountUtils.logout(context);
        restart();
        assertFalse(AccountUtils.isLogin(context));
        assertNull(AccountUtils.getUserInfo(context));
    }

    @Test
    public void adminFlagFollowsTheSignedInAccount() {
        assertFalse(AccountUtils.isAdmin(context));
        AccountUtils.login(context, user(1, true));
        assertTrue(AccountUtils.isAdmin(context));
        // Switching to another account (as the admin's user switch does) drops the flag.
        AccountUtils.login(context, user(2, false));
        assertFalse(AccountUtils.isAdmin(context));
        assertEquals(2, AccountUtils.getUserId(context));
    }
}
