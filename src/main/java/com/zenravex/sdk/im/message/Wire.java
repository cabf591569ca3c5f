/*
 * Holds the helpers every frame class uses: writeString and readString are exact inverses, and
 * readType guards the start of each readFrom. For example, "hi" is written as 00 00 00 02 68 69,
 * and null as FF FF FF FF.
 */
package com.zenravex.sdk.im.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The IM wire layout shared by all frames: a type byte first, then the fields in order; ints are
 * 4 bytes big-endian, a string is its UTF-8 byte count as an int (-1 for null) and the bytes.
 * The heartbeat and its ack are the single type byte 0x04.
 */
final class Wire {

	private Wire() {
	}

	static void writeString(DataOutputStream out, String s) throws IOException {
		if (s == null) {
			out.writeInt(-1);
			return;
		}
		byte[] bytes = s.getBytes("UTF-8");
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	static String readString(DataInputStream in) throws IOException {
		int length = in.readInt();
		// Any negative length reads back as null, not only -1.
		if (length < 0) {
			return null;
		}
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return new String(bytes, "UTF-8");
	}

	static void readType(DataInputStream in, byte type) throws IOException {
		byte read = in.readByte();
		if (read != type) {
			throw new IOException("frame type " + read + ", expected " + type);
		}
	}
}
