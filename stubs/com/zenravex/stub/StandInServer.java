// Stand-in for the SDK's own server (not to be had here): an HTTP proxy on 127.0.0.1 answering every request.
package com.zenravex.stub;

import com.zenravex.encrypt.Encrypt2;
import com.zenravex.sdk.net.ApiClient;
import com.zenravex.sdk.net.Logger;
import com.zenravex.stub.StandInState.Account;
import com.zenravex.stub.StandInState.Order;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the SDK's own server, which cannot be had: sign-in and accounts, base data, phone
 * binding with verify codes, pay channels, phone-bill products, orders and payment records, user
 * actions, the game list and details, the game files, and the IM address lookup. An HTTP proxy on
 * 127.0.0.1: start() points the http.proxyHost/http.proxyPort properties (the ones
 * NetworkUtil.createHttpClient honours) at it, so every fixed address of the SDK comes here in
 * absolute form. Bodies travel as ApiClient sends them: gzip(UTF-8(Encrypt2.encode(json, "1"))),
 * the request id in the query. As a billing stand-in it answers unpaid: orders stay unpaid until
 * a test calls state.markPaid, and the card gateway's HTTPS tunnel (CONNECT) is refused.
 */
public class StandInServer {
	private static final String TAG = "StandInServer";

	public final StandInState state = new StandInState();
	private ServerSocket serverSocket;
	private int imPort = -1;

	/** Listens on a free port of 127.0.0.1 and makes itself the HTTP proxy. */
	public synchronized StandInServer start() throws IOException {
		serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		// These properties are JVM-wide, so every plain-HTTP connection in the process that
		// honours them, not only the SDK's, comes through this server until stop() clears them.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
		Thread acceptor = new Thread(new Runnable() {
			public void run() {
				accept(serverSocket);
			}
		}, TAG);
		acceptor.setDaemon(true);
		acceptor.start();
		return this;
	}

	public synchronized void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** Port of the IM socket server the address lookup names; -1 (none) until set. */
	public void setImPort(int port) {
		imPort = port;
	}

	void accept(ServerSocket server) {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				Thread worker = new Thread(new Runnable() {
					public void run() {
						serve(socket);
					}
				}, TAG);
				worker.setDaemon(true);
				worker.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	void serve(Socket socket) {
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			String[] request = readLine(in).split(" ");
			int length = 0;
			// Only Content-Length is read, so a chunked request body, which HTTP/1.1 permits, is
			// taken as empty here, as is any body sent without that header.
			for (String header = readLine(in); header.length() > 0; header = readLine(in)) {
				if (header.toLowerCase(Locale.US).startsWith("content-length:")) {
					length = Integer.parseInt(header.substring(15).trim());
				}
			}
			byte[] body = new byte[length];
			for (int n = 0; n < length;) {
				int read = in.read(body, n, length - n);
				if (read < 0) {
					break;
				}
				n += read;
			}
			OutputStream out = socket.getOutputStream();
			Logger.log(TAG, request[0] + " " + request[1]);
			if ("CONNECT".equals(request[0])) {
				reply(out, 403, "text/plain", "tunnel refused".getBytes("UTF-8"));
			} else if ("GET".equals(request[0])) {
				URI uri = new URI(request[1]);
				byte[] file = state.file(uri.getScheme() + "://" + uri.getHost() + uri.getPath());
				reply(out, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
			} else {
				// Every method other than CONNECT and GET, not only POST, is handled as an API
				// call with a gzipped, encoded JSON body.
				URI uri = new URI(request[1]);
				JSONObject json = new JSONObject(Encrypt2.decode(new String(ApiClient.gzipDecompress(new ByteArrayInputStream(body)), "UTF-8"), "1"));
				JSONObject answer;
				synchronized (state) {
					answer = route(uri, json);
				}
				if (answer == null) {
					reply(out, 404, "text/plain", new byte[0]);
				} else {
					Logger.log(TAG, "reply " + answer);
					reply(out, 200, "text/json", ApiClient.gzipCompress(Encrypt2.encode(answer.toString(), "1").getBytes("UTF-8")));
				}
			}
		} catch (Exception e) {
			// Any failure, such as a body that does not decode, closes the socket with no reply,
			// where an HTTP server would answer with an error status.
			Logger.log(TAG, "request failed", e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	JSONObject route(URI uri, JSONObject req) throws JSONException {
		String path = uri.getPath();
		if (path.endsWith("/im!getAddrInfo.ads")) {
			return addrInfo(req);
		}
		int requestId = -1;
		for (String param : uri.getQuery().split("&")) {
			if (param.startsWith("requestId=")) {
				requestId = Integer.parseInt(param.substring(10));
			}
		}
		if ("pay.gamesdk.example".equals(uri.getHost()) && "/payInterface".equals(path)) {
			switch (requestId) {
			case 13:
				return phoneBillProducts(req);
			case 14:
				return createOrder(req);
			case 15:
				return paymentRecord(req);
			}
		} else if ("sdk.gamesdk.example".equals(uri.getHost()) && "/sdkInterface".equals(path)) {
			switch (requestId) {
			case 1:
			case 2:
				return baseData(req);
			case 3:
				return quickLogin(req);
			case 4:
				return register(req);
			case 5:
				return login(req);
			case 7:
				return changePassword(req);
			case 8:
				return bindPhone(req);
			case 9:
				return sendCode(req);
			case 10:
				return unbindPhone(req);
			case 11:
				return checkCode(req);
			case 16:
				return payChannels(req);
			case 17:
				return userAction(req);
			case 18:
				return gameList(req);
			case 19:
				return gameDetail(req);
			}
		}
		return null;
	}

	static JSONObject result(int code, String message) throws JSONException {
		return new JSONObject().put("apiResult", new JSONObject().put("code", code).put("message", message));
	}

	static JSONObject block(JSONObject req, String tag) {
		JSONObject o = req.optJSONObject(tag);
		return o == null ? new JSONObject() : o;
	}

	/** The registered account a request's account block names, or null. */
	Account sessionAccount(JSONObject req) {
		return state.account(block(req, "accountInfo").optString("userName", null));
	}

	JSONObject signedIn(Account a, String plainPassword) throws JSONException {
		String timestamp = String.valueOf(System.currentTimeMillis());
		JSONObject info = StandInState.json("userId", a.userId, "userName", a.userName, "key", a.key,
				"bindType", a.bindType, "guest", a.guest, "timestamp", timestamp,
				"sign", StandInState.md5(a.userName + timestamp + state.appKey),
				"serviceType", state.serviceType, "serviceId", state.serviceId);
		info.putOpt("phone", a.phone);
		info.putOpt("password", plainPassword);
		return result(0, "").put("accountInfo", info);
	}

	/** 1 online report, 2 base data. */
	JSONObject baseData(JSONObject req) throws JSONException {
		String uuid = block(req, "deviceInfo").optString("uuid");
		if (uuid.length() == 0) {
			return result(1, "缺少设备信息");
		}
		int device = state.device(uuid);
		return result(0, "").put("baseData", StandInState.json("appId", state.appId, "appKey", state.appKey,
				"token", StandInState.md5(uuid + state.appKey), "url", state.url, "userId", String.valueOf(device),
				"servicePhone", state.servicePhone, "serviceQq", state.serviceQq));
	}

	/** 3: a new guest account; the reply carries its password to store. */
	JSONObject quickLogin(JSONObject req) throws JSONException {
		String password = String.valueOf(100000 + state.random.nextInt(900000));
		Account a = state.newAccount("zv" + state.nextUserId, StandInState.md5(password));
		a.guest = 1;
		return signedIn(a, password);
	}

	JSONObject register(JSONObject req) throws JSONException {
		JSONObject info = block(req, "accountInfo");
		String userName = info.optString("userName");
		String password = info.optString("password");
		if (userName.length() == 0 || password.length() == 0) {
			return result(1, "帐号和密码不能为空");
		}
		if (state.account(userName) != null) {
			return result(1, "该帐号已被注册");
		}
		return signedIn(state.newAccount(userName, password), null);
	}

	JSONObject login(JSONObject req) throws JSONException {
		Account a = sessionAccount(req);
		if (a == null) {
			return result(1, "帐号不存在");
		}
		if (!a.password.equals(block(req, "accountInfo").optString("password"))) {
			return result(1, "密码错误，请重新输入");
		}
		return signedIn(a, null);
	}

	/** 7: old and new password as encryptPassword gives them; a bound phone needs its code. */
	JSONObject changePassword(JSONObject req) throws JSONException {
		Account a = sessionAccount(req);
		JSONObject info = block(req, "accountInfo");
		JSONObject check = block(req, "bindCheckData");
		if (a == null) {
			return result(1, "帐号不存在");
		}
		if (!a.password.equals(info.optString("password"))) {
			return result(1, "原密码错误");
		}
		if (info.optString("newPassword").length() == 0) {
			return result(1, "新密码不能为空");
		}
		if (a.phone != null && (!a.phone.equals(check.optString("tel"))
				|| !state.takeCode(a.phone, check))) {
			return result(1, "验证码错误");
		}
		a.password = info.optString("newPassword");
		return result(0, "修改成功");
	}

	/** 9: noteVcType 1 is for a new phone, any other for the phone bound to the account. */
	JSONObject sendCode(JSONObject req) throws JSONException {
		Account a = sessionAccount(req);
		JSONObject check = block(req, "bindCheckData");
		String tel = check.optString("tel");
		if (a == null) {
			return result(1, "请先登录");
		}
		if (!tel.matches("1\\d{10}")) {
			return result(1, "手机号码格式不正确");
		}
		if (check.optInt("noteVcType") == 1) {
			Account owner = state.accountByPhone(tel);
			if (owner != null && owner != a) {
				return result(1, "该手机号已绑定其他帐号");
			}
		} else if (!tel.equals(a.phone)) {
			return result(1, "该手机号不是本帐号绑定的手机");
		}
		return result(0, "").put("bindCheckData", StandInState.json("noteVcCode",
				state.sendCode(tel, check.optInt("noteVcType")), "noteVcTime", 120, "noteVcInterval", 60));
	}

	/** 8: binds the phone the code was sent to. */
	JSONObject bindPhone(JSONObject req) throws JSONException {
		Account a = sessionAccount(req);
		JSONObject check = block(req, "bindCheckData");
		String tel = check.optString("tel");
		if (a == null) {
			return result(1, "请先登录");
		}
		Account owner = state.accountByPhone(tel);
		if (owner != null && owner != a) {
			return result(1, "该手机号已绑定其他帐号");
		}
		if (!state.takeCode(tel, check)) {
			return result(1, "验证码错误");
		}
		a.phone = tel;
		return result(0, "您的帐号<b>" + a.userName + "</b>已成功绑定手机" + tel);
	}

	/** 10: needs the bound phone and the code sent to it. */
	JSONObject unbindPhone(JSONObject req) throws JSONException {
		Account a = sessionAccount(req);
		JSONObject check = block(req, "bindCheckData");
		if (a == null) {
			return result(1, "请先登录");
		}
		if (a.phone == null) {
			return result(1, "该帐号未绑定手机");
		}
		if (!a.phone.equals(check.optString("tel"))) {
			return result(1, "该手机号不是本帐号绑定的手机");
		}
		if (!state.takeCode(a.phone, check)) {
			return result(1, "验证码错误");
		}
		a.phone = null;
		return result(0, "");
	}

	/** 11: noteVcType 1 binds the new phone (as 8); otherwise checks the bound phone's code. */
	JSONObject checkCode(JSONObject req) throws JSONException {
		JSONObject check = block(req, "bindCheckData");
		if (check.optInt("noteVcType") == 1) {
			return bindPhone(req);
		}
		Account a = sessionAccount(req);
		if (a == null) {
			return result(1, "请先登录");
		}
		if (a.phone == null || !a.phone.equals(check.optString("tel"))) {
			return result(1, "该手机号不是本帐号绑定的手机");
		}
		if (!state.takeCode(a.phone, check)) {
			return result(1, "验证码错误");
		}
		return result(0, "");
	}

	/** 13: the phone-bill (SMS) products. */
	JSONObject phoneBillProducts(JSONObject req) throws JSONException {
		return result(0, "").put("noteChannels", state.products);
	}

	/** 14: an order for the channel, with what the channel's client needs. money comes in fen. */
	JSONObject createOrder(JSONObject req) throws JSONException {
		JSONObject charge = block(req, "chargeData");
		int paymentId = charge.optInt("paymentId");
		int money = charge.optInt("money");
		if (money <= 0) {
			return result(1, "充值金额不正确");
		}
		String yuan = String.format(Locale.US, "%.2f", money / 100.0);
		Order o;
		switch (paymentId) {
		case 3:
		case 6:
			if (charge.optString("cardNo").length() == 0 || charge.optString("cardPassword").length() == 0) {
				return result(1, "请输入充值卡号和密码");
			}
			o = state.newOrder(block(req, "accountInfo").optString("userName"), paymentId, money);
			String query = "p0_Cmd=ChargeCardDirect&p1_MerId=" + state.appId + "&p2_Order=" + o.orderId
					+ "&p3_Amt=" + yuan + "&p8_Url=http://pay.gamesdk.example/cardNotify&pa7_cardAmt=" + money / 100
					+ "&pa8_cardNo=" + charge.optString("cardNo") + "&pa9_cardPwd=" + charge.optString("cardPassword")
					+ "&pd_FrpId=" + (paymentId == 3 ? "SZX" : "UNICOM");
			o.resultStr = query + "&hmac=" + StandInState.md5(query + state.appKey);
			break;
		case 13:
			o = state.newOrder(block(req, "accountInfo").optString("userName"), paymentId, money);
			String order = "partner=\"2088" + state.partnerId + "\"&seller=\"pay@gamesdk.example\"&out_trade_no=\""
					+ o.orderId + "\"&subject=\"游戏充值\"&body=\"" + charge.optString("roleName") + "\"&total_fee=\""
					+ yuan + "\"&notify_url=\"http://pay.gamesdk.example/alipayNotify\"";
			o.resultStr = order + "&sign=\"" + StandInState.md5(order + state.appKey) + "\"&sign_type=\"MD5\"";
			break;
		case 14:
			o = state.newOrder(block(req, "accountInfo").optString("userName"), paymentId, money);
			o.resultStr = StandInState.md5(o.orderId + state.appKey);
			o.partnerId = state.partnerId;
			break;
		case 15:
			o = state.newOrder(block(req, "accountInfo").optString("userName"), paymentId, money);
			o.resultStr = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
					+ o.orderId.substring(o.orderId.length() - 7);
			break;
		case 17:
			if (charge.optString("spCode").length() == 0 || charge.optString("cmdUp").length() == 0) {
				return result(1, "短信指令不完整");
			}
			o = state.newOrder(block(req, "accountInfo").optString("userName"), paymentId, money);
			break;
		default:
			return result(1, "不支持的支付方式");
		}
		o.request = charge;
		JSONObject reply = result(0, "");
		reply.getJSONObject("apiResult").put("serverOrder", o.orderId);
		return reply.put("chargeResult", StandInState.json("orderId", o.orderId, "resultStr", o.resultStr,
				"partnerId", o.partnerId));
	}

	/** 15: records what the client reports; code 0 only once the order is paid. */
	JSONObject paymentRecord(JSONObject req) throws JSONException {
		JSONObject record = block(req, "payRequest");
		state.records.add(record);
		Order o = state.order(record.optString("orderId", null));
		if (o == null) {
			return result(1, "订单不存在");
		}
		return o.paid ? result(0, "充值成功") : result(1, "订单尚未支付");
	}

	/** 16: the pay channels, with the channel screen's title and notice in data. */
	JSONObject payChannels(JSONObject req) throws JSONException {
		JSONObject reply = result(0, "");
		reply.getJSONObject("apiResult").put("data",
				StandInState.json("a", state.channelTitle, "b", state.channelNotice).toString());
		return reply.put("payChannelList", state.channels);
	}

	JSONObject userAction(JSONObject req) throws JSONException {
		state.actions.add(block(req, "actionRequest").put("userName", block(req, "accountInfo").optString("userName")));
		return result(0, "");
	}

	JSONObject gameList(JSONObject req) throws JSONException {
		return result(0, "").put("appInfo", state.games);
	}

	JSONObject gameDetail(JSONObject req) throws JSONException {
		JSONObject detail = state.details.get(block(req, "appInfo").optInt("productId"));
		return detail == null ? result(1, "游戏不存在") : result(0, "").put("productInfo", detail);
	}

	/** The IM address lookup: literal keys, no result block. */
	JSONObject addrInfo(JSONObject req) throws JSONException {
		String label = req.has("a") ? req.getString("a")
				: "游客" + StandInState.md5(req.optString("c")).substring(0, 6);
		return StandInState.json("a", "127.0.0.1", "b", imPort, "c", label);
	}

	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString("ISO-8859-1");
	}

	static void reply(OutputStream out, int status, String type, byte[] body) throws IOException {
		String reason = status == 200 ? " OK" : status == 403 ? " Forbidden" : " Not Found";
		// Every reply says Connection: close and the socket is closed after it, so each connection
		// carries one request, unlike HTTP/1.1's default of keeping connections open.
		out.write(("HTTP/1.1 " + status + reason + "\r\nContent-Type: " + type + "\r\nContent-Length: "
				+ body.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
		out.write(body);
		out.flush();
	}
}
