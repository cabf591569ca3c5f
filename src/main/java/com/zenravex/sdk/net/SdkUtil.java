/*
 * Collects the SDK's small shared helpers. The input checks return a Pair of the verdict and a
 * message to show. encryptPassword, encode and decode turn names and passwords into the forms that
 * are sent or stored, and saveCredentials and getDefaultAccount use encode and decode on the last
 * login kept in preferences. The other methods read preset amounts, cut values out of text, report
 * user actions on the task executor and start or install other apps. appContext must be set before
 * the credential methods run.
 */
package com.zenravex.sdk.net;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.widget.EditText;
import android.widget.Toast;

import com.zenravex.sdk.model.ActionRequest;
import com.zenravex.sdk.model.PayChannelList;
import com.zenravex.sdk.task.TaskExecutor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * General helpers of the SDK: toasts, input checks, the password and storage encodings, the last
 * credentials, amounts, apps and the user-action report.
 */
public class SdkUtil {

	private static final String TAG = SdkUtil.class.getSimpleName();

	/**
	 * The application context, set by SessionDbHelper.
	 */
	static Context appContext;

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 4 to 20 letters, digits or underscores.
	 */
	public static Pair<Boolean, String> checkAccountFormat(String account) {
		// The length is checked first, so a string that is too long and also has bad characters
		// gets the length message; a null account throws NullPointerException.
		if (account.length() < 4 || account.length() > 20) {
			return new Pair<Boolean, String>(false, "帐号长度为4-20个字符");
		}
		if (!account.matches("[A-Za-z0-9_]+")) {
			return new Pair<Boolean, String>(false, "帐号只能由字母、数字和下划线组成");
		}
		return new Pair<Boolean, String>(true, "");
	}

	/**
	 * 6 to 20 letters, digits or ASCII symbols, no spaces.
	 */
	public static Pair<Boolean, String> checkPasswordFormat(String password) {
		if (password.length() < 6 || password.length() > 20) {
			return new Pair<Boolean, String>(false, "密码长度为6-20个字符");
		}
		// \x21-\x7e is printable ASCII without the space, so spaces, tabs and non-ASCII letters
		// all fail.
		if (!password.matches("[\\x21-\\x7e]+")) {
			return new Pair<Boolean, String>(false, "密码只能由字母、数字和符号组成");
		}
		return new Pair<Boolean, String>(true, "");
	}

	/**
	 * The lowercase hex MD5 of the UTF-8 text, as the server compares it.
	 */
	public static String encryptPassword(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff makes the byte unsigned, so -1 prints as ff and not as a negative
				// number, and %02x pads 10 to 0a; 16 bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Storage form of names and passwords: Base64 of the UTF-8 text. The same text always gives
	 * the same form, so rows can be matched on it.
	 */
	public static String encode(String text) {
		// NO_WRAP leaves out line breaks, so the result fits one preference value; null stays
		// null.
		return text == null ? null : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decode(String text) {
		// Text that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
		return text == null ? null : new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}

	/**
	 * The account key as the chat server receives it.
	 */
	public static String encodeValue(String value) {
		return encode(value);
	}

	/**
	 * Keeps the last credentials beside the session table, in the "dq" preferences.
	 */
	public static void saveCredentials(String userName, String password) {
		// Both values are stored encoded, and getDefaultAccount decodes them.
		PreferenceUtil.putString(appContext, "dq", "cmge_user_name", encode(userName));
		PreferenceUtil.putString(appContext, "dq", "cmge_password", encode(password));
	}

	/**
	 * (userName, password) of saveCredentials, or null when none was saved.
	 */
	public static Pair<String, String> getDefaultAccount() {
		String userName = decode(PreferenceUtil.getString(appContext, "dq", "cmge_user_name"));
		// A missing or empty saved name means there is no account, even when a password is stored.
		if (TextUtils.isEmpty(userName)) {
			return null;
		}
		return new Pair<String, String>(userName, decode(PreferenceUtil.getString(appContext, "dq", "cmge_password")));
	}

	/**
	 * A whole number from 1 up; callers check the upper bound.
	 */
	public static boolean isValidAmount(String text) {
		// Leading zeros, signs, spaces and decimals all fail, so "05" and "5.0" are rejected.
		return text != null && text.matches("[1-9][0-9]*");
	}

	/**
	 * The channel's preset amounts (its comma-separated amounts), empty when it has none.
	 */
	public static List<Integer> getAmountList(PayChannelList channel) {
		List<Integer> amounts = new ArrayList<Integer>();
		if (channel != null && !TextUtils.isEmpty(channel.amounts)) {
			// Each entry is trimmed and the invalid ones are dropped, so "10, 0,abc,50" gives [10,
			// 50].
			for (String amount : channel.amounts.split(",")) {
				if (isValidAmount(amount.trim())) {
					amounts.add(Integer.valueOf(amount.trim()));
				}
			}
		}
		return amounts;
	}

	/**
	 * The text between start and the next end (or the text's end); null without start.
	 */
	public static String extractValue(String text, String start, String end) {
		// For example, extractValue("a=1&b=2", "a=", "&") gives "1", and with the end ";" it gives
		// "1&b=2".
		int from = text.indexOf(start);
		if (from < 0) {
			return null;
		}
		from += start.length();
		// The search for end starts after start, so an end that occurs inside start is not
		// matched.
		int to = text.indexOf(end, from);
		return text.substring(from, to < 0 ? text.length() : to);
	}

	/**
	 * A server message as HTML: its line breaks become <br/>.
	 */
	public static String formatText(String text) {
		// A carriage return is left alone, so text with \r\n keeps its \r before each <br/>.
		return text.replace("\n", "<br/>");
	}

	/**
	 * The app's versionCode as text.
	 */
	public static String getVersionCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.log(TAG, "versionCode", e);
			return "0";
		}
	}

	/**
	 * Sends the user action (requestId 17) on the background executor.
	 */
	public static void reportAction(Context context, ActionRequest request) {
		TaskExecutor.getInstance().execute(new ActionReportTask(context, request));
	}

	/**
	 * A rounded button background: pressedColor while pressed, normalColor otherwise.
	 */
	public static Drawable createColorSelector(Context context, int pressedColor, int normalColor) {
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed },
				ResourceLoader.createGradientBackground(context, pressedColor, pressedColor, 7));
		selector.addState(new int[0], ResourceLoader.createGradientBackground(context, normalColor, normalColor, 7));
		return selector;
	}

	/**
	 * The SDK's input text colours.
	 */
	public static void setupEditText(EditText editText) {
		editText.setTextColor(0xFF333333);
		editText.setHintTextColor(0xFFAAAAAA);
	}

	public static boolean isInstalled(Context context, String packageName) {
		try {
			// Flags of 0 only ask whether the package exists; a missing package throws and reads
			// as false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void launchApp(Context context, String packageName) {
		// This is null when the package is missing or has no launcher activity, and then nothing
		// happens.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			// NEW_TASK lets a context that is not an Activity start the app.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive type sends the view intent to the system installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
