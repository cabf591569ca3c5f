/*
 * Both directions share one private xor, which changes the given array in place. encode and decode
 * only pass it arrays they have just created, so no caller data is altered.
 */
package com.zenravex.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The keyed transform of request and reply bodies: the UTF-8 bytes XORed with the key's bytes
 * in turn, then Base64. decode(encode(s, k), k) gives s.
 */
public class Encrypt2 {

	public static String encode(String text, String key) {
		return Base64.encodeToString(xor(text.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
	}

	public static String decode(String text, String key) {
		return new String(xor(Base64.decode(text, Base64.NO_WRAP), key), StandardCharsets.UTF_8);
	}

	private static byte[] xor(byte[] data, String key) {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < data.length; i++) {
			// The key repeats: with a 3-byte key, data byte 4 is XORed with k[1], since 4 % 3 is
			// 1.
			data[i] ^= k[i % k.length];
		}
		return data;
	}
}
