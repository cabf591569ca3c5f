/*
 * Stand-in for Tenpay's Android secure-pay service helper (outside billing code). The service counts
 * as installed, so the pay path runs. pay() checks the order (token_id of at least 32 characters and
 * a bargainor_id) and answers asynchronously through the caller's handler: Message{what = msgId,
 * obj = URL-encoded JSON {statusCode, info, result}}, statusCode "0" = paid. No payment is made here:
 * every order ends unpaid (statusCode "1", cancelled) unless a test's own call to
 * approveNextPayment() lets the next order through as paid.
 */
package com.tenpay.android.service;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class TenpayServiceHelper {
	private static final String TAG = "TenpayServiceHelper";
	private static final int SERVICE_VERSION = 9;
	private static boolean approveNext = false;
	private boolean logEnabled = true;

	public TenpayServiceHelper(Context context) {
	}

	public void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public boolean isTenpayServiceInstalled(int minVersion) {
		// The answer comes from the fixed version 9, not from the device, so a minVersion of 9 or
		// lower reads as installed.
		return SERVICE_VERSION >= minVersion;
	}

	/** The service is installed, so there is nothing to install; the prompt is never shown. */
	public void installTenpayService(DialogInterface.OnCancelListener cancelListener, String path) {
		log("service already installed, version " + SERVICE_VERSION);
	}

	/** Returns false (and answers nothing) when the order lacks token_id or bargainor_id. */
	public boolean pay(Map<String, String> params, Handler handler, int msgId) {
		String tokenId = params.get("token_id");
		String bargainorId = params.get("bargainor_id");
		if (tokenId == null || tokenId.length() < 32 || bargainorId == null
				|| bargainorId.length() == 0) {
			log("bad order: token_id=" + tokenId + " bargainor_id=" + bargainorId);
			return false;
		}
		boolean paid = takeApproval();
		try {
			JSONObject ret = new JSONObject();
			ret.put("statusCode", paid ? "0" : "1");
			ret.put("info", paid ? "支付成功" : "用户取消支付");
			ret.put("result", "token_id=" + tokenId + "&bargainor_id=" + bargainorId);
			String encoded = URLEncoder.encode(ret.toString(), "UTF-8");
			// The answer is queued at once on the caller's handler, so it comes on the handler's
			// next turn with no pay screen shown.
			handler.sendMessage(handler.obtainMessage(msgId, encoded));
			return true;
		} catch (JSONException e) {
			return false;
		} catch (UnsupportedEncodingException e) {
			return false;
		}
	}

	/** Test hook: the next order is answered as paid. */
	public static synchronized void approveNextPayment() {
		approveNext = true;
	}

	private static synchronized boolean takeApproval() {
		boolean paid = approveNext;
		approveNext = false;
		return paid;
	}

	private void log(String msg) {
		if (logEnabled) {
			Log.d(TAG, msg);
		}
	}
}
