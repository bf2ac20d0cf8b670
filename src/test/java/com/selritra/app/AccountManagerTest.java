/*
 * Checks that AccountManager keeps the login in its preferences and not only in memory. fresh()
 * clears the singleton by reflection, so the next getInstance builds a new instance from stored
 * data. A saved user counts as logged in only when it has a token, and logout clears what a later
 * instance reads back.
 */
package com.selritra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selritra.app.bean.UserInfo;

import java.lang.reflect.Field;

import org.junit.Test;

/** AccountManager keeps the logged-in user across instances (through its preferences) until logout. */
public class AccountManagerTest extends AppTestSupport {

    /** A fresh instance, as after a restart of the process: only the preferences remain. */
    private static AccountManager fresh() throws Exception {
        // Relies on the singleton being held in a static field named instance; renaming that field
        // breaks every test that calls fresh.
        Field field = AccountManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        return AccountManager.getInstance();
    }

    @Test
    public void keepsTheUserUntilLoginOut() throws Exception {
        // The test expects no stored login at its start.
        assertFalse(AccountManager.getInstance().isLogin());
        assertEquals("", AccountManager.getInstance().getToken());
        UserInfo user = login("13800000001");

        AccountManager restarted = fresh();
        assertTrue(restarted.isLogin());
        assertEquals(user.getToken(), restarted.getToken());
        assertEquals("13800000001", restarted.getUserInfo().getPhone());

        restarted.loginOut();
        assertFalse(restarted.isLogin());
        // A further fresh instance shows that logout reached storage and not only the in-memory
        // state.
        assertNull(fresh().getUserInfo());
        assertEquals("", AccountManager.getInstance().getToken());
    }

    @Test
    public void aUserWithoutTokenIsNotLoggedIn() {
        UserInfo user = new UserInfo();
        user.setPhone("13800000001");
        // The saved user has a phone but no token.
        AccountManager.getInstance().saveUserInfo(user);
        assertFalse(AccountManager.getInstance().isLogin());
        assertEquals("", AccountManager.getInstance().getToken());
    }
}
