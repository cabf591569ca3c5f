/*
 * Runs ApiClient calls against the StandIn server and checks both the server's stored accounts and
 * the static login fields in CmgeAppService. Covers register and login, guest quick login, the
 * online report that fills appInfo, and a null result when the proxy points nowhere. It also
 * checks that a password change updates the local account, the server and UserSessionStore only
 * when the request succeeds.
 */
package com.zenravex.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenravex.sdk.CmgeAppService;
import com.zenravex.sdk.StandIn;
import com.zenravex.sdk.model.AccountInfo;
import com.zenravex.sdk.model.ApiResult;
import com.zenravex.sdk.model.BindCheckData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
	@Rule
	public StandIn standIn = new StandIn();

	Context context = RuntimeEnvironment.getApplication();

	ApiClient api() {
		return ApiClient.getInstance(context);
	}

	@Test
	public void registerThenLoginWithRightAndWrongPassword() {
		assertEquals(0, api().register("player01", "abc123").code);
		// The server stores SdkUtil.encryptPassword of the password, while the account in memory
		// keeps it plain, as checked below.
		assertEquals(SdkUtil.encryptPassword("abc123"), standIn.state.account("player01").password);
		// Cleared so the test can see that the failed login does not set an account.
		CmgeAppService.account = null;

		// A password off by one character must fail with a message and leave the static login
		// state untouched.
		ApiResult wrong = api().login("player01", "abc124", 0);
		assertNotEquals(0, wrong.code);
		assertFalse(wrong.message.isEmpty());
		assertFalse(CmgeAppService.loggedIn);
		assertNull(CmgeAppService.account);

		assertEquals(0, api().login("player01", "abc123", 0).code);
		assertTrue(CmgeAppService.loggedIn);
		assertEquals("player01", CmgeAppService.account.userName);
		assertEquals("abc123", CmgeAppService.account.password);
		assertFalse(CmgeAppService.account.sign.isEmpty());
	}

	@Test
	public void quickLoginStoresAGuestPasswordThatLogsIn() {
		assertEquals(0, api().quickLogin().code);
		AccountInfo guest = CmgeAppService.account;
		assertTrue(CmgeAppService.loggedIn);
		assertFalse(guest.password.isEmpty());
		// The stored guest password must be the plain one, since logging in with it succeeds.
		assertEquals(0, api().login(guest.userName, guest.password, 0).code);
	}

	@Test
	public void onlineReportFillsTheBaseData() {
		api().reportOnline();
		assertEquals(standIn.state.appId, CmgeAppService.appInfo.appId);
		assertEquals(standIn.state.appKey, CmgeAppService.appInfo.appKey);
		assertEquals(standIn.state.servicePhone, CmgeAppService.appInfo.servicePhone);
		assertFalse(CmgeAppService.appInfo.token.isEmpty());
	}

	@Test
	public void noReachableServerGivesNull() throws Exception {
		// With nothing listening on the proxy port, the call returns null rather than an ApiResult
		// with an error code.
		standIn.unreachable(true);
		assertNull(api().getBasicData());
	}

	@Test
	public void failedPasswordChangeLeavesThePasswordPlain() throws Exception {
		api().register("player02", "abc123");
		standIn.unreachable(true);
		// The failed change must not touch the local password; only the successful one updates
		// memory, the server's hash and the first stored user.
		assertNull(api().changePassword("new456", new BindCheckData()));
		assertEquals("abc123", CmgeAppService.account.password);

		standIn.unreachable(false);
		assertEquals(0, api().changePassword("new456", new BindCheckData()).code);
		assertEquals("new456", CmgeAppService.account.password);
		assertEquals(SdkUtil.encryptPassword("new456"), standIn.state.account("player02").password);
		assertEquals("new456", UserSessionStore.getInstance(context).getAllUsers()[0].password);
	}
}
