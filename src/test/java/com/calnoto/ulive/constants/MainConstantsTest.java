/*
 * Checks that MainConstants, once its cached account is cleared, reloads the account stored in the
 * app's DB and reports a logged-in user with the same id, token, name and picture URL.
 */
package com.calnoto.ulive.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.db.DB;
import com.calnoto.ulive.pojo.AccessToken;
import com.calnoto.ulive.pojo.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainConstantsTest {

	@Test
	public void storedAccountIsReloadedAsTheLoggedInOne() {
		MainConstants.setAccount(null);
		// With no cached account and nothing stored yet, no user counts as logged in.
		assertFalse(MainConstants.isLoginOrNot());

		AccessToken at = new AccessToken();
		User user = new User();
		user.setId(42);
		user.setName("小红");
		user.setImageurl("http://127.0.0.1/userpic/42.jpg");
		at.setUser(user);
		at.setUserId(42);
		at.setAccess_token("token42");
		at.setPassword("pw");
		DB.getInstance(CalnotoApp.getInstance()).insert(at, 1);

		// Clearing the cache again makes getAccount read the row just inserted rather than a value
		// held in memory.
		MainConstants.setAccount(null);
		assertTrue(MainConstants.isLoginOrNot());
		AccessToken reloaded = MainConstants.getAccount();
		assertEquals(42, reloaded.getUserId());
		assertEquals("token42", reloaded.getAccess_token());
		assertEquals("小红", reloaded.getUser().getName());
		assertEquals("http://127.0.0.1/userpic/42.jpg", reloaded.getUser().getImageurl());
		// Closes the DB and clears the account, so later tests in the same JVM start without this
		// account.
		DB.getInstance(CalnotoApp.getInstance()).close();
		MainConstants.setAccount(null);
	}
}
