/*
 * Starts MainTabActivity as a returning user, by setting isquestioned first. The test checks that
 * five tabs are built, that startup sends exactly one quicklogin request, and that the account for
 * the saved uid is stored.
 */
package com.sellarix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.sellarix.TestSupport;
import com.sellarix.data.AccountManager;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
	@Test
	public void startShowsFiveTabsAndSignsTheDeviceInAgain() throws Exception {
		TestSupport.fresh();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("iButterflyData", 0).edit().putBoolean("isquestioned", true).commit();

		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Settling lets the startup quick login reach the server and store its reply before the
		// counts are read.
		TestSupport.settle();

		assertEquals(5, main.getTabHost().getTabWidget().getTabCount());
		assertEquals(1, GameServer.requests("quicklogin").size());
		// The quick login saves the account's uid in the preferences, and the account store holds
		// that account.
		int uid = app.getSharedPreferences("iButterflyData", 0).getInt("uid", 0);
		assertNotNull(AccountManager.getInstance(app).getAccount(uid));
	}
}
