/*
 * Checks how JsonParser reads tagged JSON into beans and typed arrays, and that AccountInfo.toJson
 * drops empty fields.
 */
package com.zenravex.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.zenravex.sdk.model.AccountInfo;
import com.zenravex.sdk.model.ApiResult;
import com.zenravex.sdk.model.PayChannelList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

	@Test
	public void parseBeanNeedsJsonAndTheTagAndFallsBackPerKey() {
		// ApiResult is read from the "apiResult" key; a document holding only another key gives
		// null, as do empty and broken text.
		assertNull(JsonParser.parseBean(ApiResult.class, ""));
		assertNull(JsonParser.parseBean(ApiResult.class, "{bad"));
		assertNull(JsonParser.parseBean(ApiResult.class, "{\"baseData\":{}}"));
		ApiResult result = (ApiResult) JsonParser.parseBean(ApiResult.class,
				"{\"apiResult\":{\"code\":\"x\",\"message\":null,\"data\":\"{\\\"a\\\":\\\"t\\\"}\"}}");
		// Per-key fallbacks: a non-numeric code becomes -1, a null message becomes "", and a data
		// string is kept as raw text, not parsed.
		assertEquals(-1, result.code);
		assertEquals("", result.message);
		assertEquals("{\"a\":\"t\"}", result.data);
	}

	@Test
	public void parseBeanArrayGivesATypedArrayAndToJsonSkipsEmptyValues() throws Exception {
		PayChannelList[] channels = (PayChannelList[]) JsonParser.parseBeanArray(PayChannelList.class,
				"{\"payChannelList\":[{\"paymentId\":3,\"paymentType\":1},{\"paymentType\":9}]}");
		assertEquals(2, channels.length);
		assertEquals(3, channels[0].paymentId);
		assertEquals(9, channels[1].paymentType);
		// Without a payChannelList key the result is null, not an empty array.
		assertNull(JsonParser.parseBeanArray(PayChannelList.class, "{}"));

		AccountInfo account = new AccountInfo();
		account.userName = "u1";
		account.password = "";
		JSONObject json = account.toJson();
		assertEquals("u1", json.getString("userName"));
		// An empty password is left out, just like the newPassword that was never set.
		assertFalse(json.has("password"));
		assertFalse(json.has("newPassword"));
	}
}
