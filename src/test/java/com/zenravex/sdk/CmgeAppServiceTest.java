/*
 * Checks that accounts written through ApiClient end up in UserSessionStore, and that
 * CmgeAppService.initAccount restores the first listed row as the static default account. Once
 * every saved row is deleted, initAccount still yields the account used last, and getAllUsers is
 * non-null afterwards.
 */
package com.zenravex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.zenravex.sdk.model.AccountInfo;
import com.zenravex.sdk.net.ApiClient;
import com.zenravex.sdk.net.UserSessionStore;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CmgeAppServiceTest {
	@Rule
	public StandIn standIn = new StandIn();

	@Test
	public void savedSessionIsListedAndRestoredAsTheDefaultAccount() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ApiClient api = ApiClient.getInstance(context);
		api.register("player03", "abc123");
		api.register("player04", "def456");
		// Keeps the login at a later moment than both registrations; the test then expects
		// player03, the account logged in last, as the first listed row.
		Thread.sleep(5);
		api.login("player03", "abc123", 0);

		UserSessionStore store = UserSessionStore.getInstance(context);
		List users = store.listUsers();
		assertEquals(2, users.size());
		assertEquals("player03", ((AccountInfo) users.get(0)).userName);
		assertEquals("abc123", ((AccountInfo) users.get(0)).password);

		// account is a static field, so it is cleared before each initAccount call to see what
		// that call alone fills in.
		CmgeAppService.account = null;
		CmgeAppService.initAccount(context);
		assertEquals("player03", CmgeAppService.account.userName);
		assertEquals("abc123", CmgeAppService.account.password);

		// With no saved row, the last credentials become the default account and are saved again.
		store.deleteUser("player03");
		store.deleteUser("player04");
		CmgeAppService.account = null;
		CmgeAppService.initAccount(context);
		assertEquals("player03", CmgeAppService.account.userName);
		assertNotNull(store.getAllUsers());
	}
}
