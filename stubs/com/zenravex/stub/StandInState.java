// State of the stand-in for the SDK's own server (see StandInServer).
package com.zenravex.stub;

import com.zenravex.sdk.net.SdkUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State of the stand-in for the SDK's own server (see StandInServer): accounts, devices, the
 * verify codes sent to phones, orders, uploaded payment records and user actions, and the
 * catalogue it serves (pay channels, phone-bill products, games and their files). Catalogue
 * entries use the keys of the client's models. Tests seed and read it through these methods.
 */
public class StandInState {
	/** Where the game files (APKs, icons, screenshots) are served from. */
	public static final String FILES = "http://files.gamesdk.example";

	public static class Account {
		public int userId;
		public String userName;
		/** As the client sends it: SdkUtil.encryptPassword (lowercase hex MD5). */
		public String password;
		public String phone;
		public int bindType;
		public int guest;
		public String key;
	}

	public static class Order {
		public String orderId;
		public String userName;
		public int paymentId;
		/** In fen. */
		public int money;
		public String resultStr;
		public String partnerId = "";
		public JSONObject request;
		public boolean paid;
	}

	public String appId = "10086";
	public String appKey = "c3a8d6f0e2b14f7a";
	public String url = "http://sdk.gamesdk.example/recover";
	public String servicePhone = "400-800-1234";
	public String serviceQq = "800012345";
	public int serviceType = 1;
	public String serviceId = "kf001";
	public String partnerId = "1900000109";
	public String channelTitle = "请选择充值方式";
	public String channelNotice = "充值遇到问题请联系客服";

	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	final Map<String, Integer> devices = new HashMap<String, Integer>();
	final Map<String, String> codes = new HashMap<String, String>();
	final Map<String, Integer> codeTypes = new HashMap<String, Integer>();
	final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	public final List<String[]> smsSent = new ArrayList<String[]>();
	public final List<JSONObject> records = new ArrayList<JSONObject>();
	public final List<JSONObject> actions = new ArrayList<JSONObject>();
	public final JSONArray channels = new JSONArray();
	public final JSONArray products = new JSONArray();
	public final JSONArray games = new JSONArray();
	final Map<Integer, JSONObject> details = new HashMap<Integer, JSONObject>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Random random = new Random();
	int nextUserId = 10001;
	int nextOrder = 1;

	public StandInState() {
		addChannel(3, "移动充值卡", 1, "支持移动神州行充值卡", "", "10,20,30,50,100");
		addChannel(6, "联通充值卡", 1, "支持联通一卡通", "", "20,30,50,100");
		addChannel(13, "支付宝", 2, "支付宝快捷支付", "", "10,30,50,100");
		addChannel(14, "财付通", 3, "财付通支付", "", "10,30,50,100");
		addChannel(15, "银联", 4, "银联卡支付", "", "10,30,50,100");
		addChannel(17, "话费支付", 6, "话费支付", "", "");
		addChannel(20, "网页支付", 9, "网页支付", "http://pay.gamesdk.example/wap/pay", "");
		addProduct(1, 10, "10669588", "ZV10");
		addProduct(0, 5, "10669588", "ZV05");
		addGame(1001, "星海远征", "com.example.game.starsea", 0, "角色扮演", "1.2.0",
				"Android 2.2 以上", "驾驶战舰穿越星海的角色扮演游戏。", 2);
		addGame(1002, "卡牌三国", "com.example.game.cards", 6, "卡牌", "2.0.1",
				"Android 2.3 以上", "收集武将、组建卡组的策略卡牌游戏。", 3);
	}

	/** The hex MD5 the client sends its passwords as; the server signs with it too. */
	public static String md5(String text) {
		return SdkUtil.encryptPassword(text);
	}

	/** A registered account with a plain password. */
	public synchronized Account addAccount(String userName, String plainPassword) {
		return newAccount(userName, md5(plainPassword));
	}

	synchronized Account newAccount(String userName, String password) {
		Account a = new Account();
		a.userId = nextUserId++;
		a.userName = userName;
		a.password = password;
		a.key = md5(userName + a.userId + random.nextLong());
		accounts.put(userName, a);
		return a;
	}

	public synchronized Account account(String userName) {
		return userName == null ? null : accounts.get(userName);
	}

	synchronized Account accountByPhone(String tel) {
		for (Account a : accounts.values()) {
			if (tel.equals(a.phone)) {
				return a;
			}
		}
		return null;
	}

	/** Number of a device, given on its first request. */
	synchronized int device(String uuid) {
		Integer n = devices.get(uuid);
		if (n == null) {
			n = devices.size() + 1;
			devices.put(uuid, n);
		}
		return n;
	}

	/** Sends (records) a new 6-digit code of a kind (noteVcType) to a phone; it replaces the one sent before. */
	synchronized String sendCode(String tel, int type) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(tel, code);
		codeTypes.put(tel, type);
		smsSent.add(new String[] { tel, code });
		return code;
	}

	/** The code last sent to the phone, or null. */
	public synchronized String lastCode(String tel) {
		return codes.get(tel);
	}

	/** True when check holds the code last sent to tel, of the kind it was sent for; a matching code is used up. */
	synchronized boolean takeCode(String tel, JSONObject check) {
		String code = check.optString("noteVcCode");
		if (tel == null || !code.equals(codes.get(tel)) || codeTypes.get(tel) != check.optInt("noteVcType")) {
			return false;
		}
		codes.remove(tel);
		return true;
	}

	synchronized Order newOrder(String userName, int paymentId, int money) {
		Order o = new Order();
		o.orderId = "ZV" + System.currentTimeMillis() + String.format("%04d", nextOrder++);
		o.userName = userName;
		o.paymentId = paymentId;
		o.money = money;
		orders.put(o.orderId, o);
		return o;
	}

	public synchronized Order order(String orderId) {
		return orderId == null ? null : orders.get(orderId);
	}

	public synchronized List<Order> orders() {
		return new ArrayList<Order>(orders.values());
	}

	/** The only way an order gets paid: a test says so. */
	public synchronized void markPaid(String orderId) {
		orders.get(orderId).paid = true;
	}

	public synchronized void addChannel(int paymentId, String paymentName, int paymentType, String descr,
			String wapPayUrl, String amounts) {
		channels.put(json("paymentId", paymentId, "paymentName", paymentName, "paymentType", paymentType,
				"descr", descr, "wapPayUrl", wapPayUrl, "amounts", amounts));
	}

	public synchronized void addProduct(int isShowMsg, int price, String spCode, String command) {
		products.put(json("isShowMsg", isShowMsg, "price", price, "serverType", 1, "isFmm", 0,
				"spCode", spCode, "command", command));
	}

	/**
	 * A game with its icon (AppInfo.md5), APK and screenshots, all served as files.
	 */
	public synchronized void addGame(int productId, String productName, String packageName, double price,
			String category, String updateLog, String requirements, String description, int screenshots) {
		String icon = FILES + "/icon/" + productId + ".png";
		String apk = FILES + "/apk/" + packageName + ".apk";
		files.put(icon, png(72, 72, 0x3366cc + productId));
		byte[] apkBytes = apk(packageName);
		files.put(apk, apkBytes);
		StringBuilder shots = new StringBuilder();
		for (int i = 1; i <= screenshots; i++) {
			String shot = FILES + "/shot/" + productId + "_" + i + ".png";
			files.put(shot, png(160, 240, 0x40a060 + i * 0x101010));
			shots.append(i > 1 ? ";" : "").append(shot);
		}
		games.put(json("productId", productId, "productName", productName, "packageName", packageName,
				"apkUrl", apk, "md5", icon, "price", price, "category", category,
				"size", (apkBytes.length / 1024) + "KB", "updateLog", updateLog));
		details.put(productId, json("channelName", shots.toString(), "channelType", 1,
				"channelIcon", requirements, "channelDesc", description));
	}

	public synchronized byte[] file(String url) {
		return files.get(url);
	}

	static JSONObject json(Object... keysAndValues) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				o.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	/** A solid-colour RGB PNG. */
	static byte[] png(int width, int height, int rgb) {
		try {
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
			for (int y = 0; y < height; y++) {
				deflater.write(0);
				for (int x = 0; x < width; x++) {
					deflater.write(rgb >> 16);
					deflater.write(rgb >> 8);
					deflater.write(rgb);
				}
			}
			deflater.close();
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream h = new DataOutputStream(header);
			h.writeInt(width);
			h.writeInt(height);
			h.write(new byte[] { 8, 2, 0, 0, 0 });
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", pixels.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		d.writeInt(data.length);
		d.writeBytes(type);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	/** A zip archive standing in for a game's APK (about 40 KB, so a download takes several reads). */
	static byte[] apk(String packageName) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.setLevel(0);
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write(("<manifest package=\"" + packageName + "\"/>").getBytes("UTF-8"));
			zip.putNextEntry(new ZipEntry("assets/game.dat"));
			Random r = new Random(packageName.hashCode());
			byte[] data = new byte[40 * 1024];
			r.nextBytes(data);
			zip.write(data);
			zip.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
