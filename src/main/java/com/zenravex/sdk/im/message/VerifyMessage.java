/*
 * Encodes the server's answer as type byte 0, then result, timeout and interval as big-endian
 * ints, then customerId as a Wire string; readFrom reverses this in the same order. A frame is 13
 * bytes (1 + 3×4) plus the id: 4 length bytes and its UTF-8 bytes, or only the 4-byte -1 when the
 * id is null.
 */
package com.zenravex.sdk.im.message;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Server to client, the answer to Init: result 1 accepts; heartbeat timeout and interval in
 * seconds; the agent assigned.
 */
public class VerifyMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final byte TYPE = 0;

	public int result;
	public int timeout;
	public int interval;
	public String customerId;

	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(TYPE);
		out.writeInt(result);
		out.writeInt(timeout);
		out.writeInt(interval);
		Wire.writeString(out, customerId);
		out.flush();
		return bytes.toByteArray();
	}

	public void readFrom(InputStream input) throws IOException {
		DataInputStream in = new DataInputStream(input);
		Wire.readType(in, TYPE);
		result = in.readInt();
		timeout = in.readInt();
		interval = in.readInt();
		customerId = Wire.readString(in);
	}

	@Override
	public String toString() {
		return "VerifyMessage[result=" + result + ", timeout=" + timeout + ", interval=" + interval
				+ ", customerId=" + customerId + "]";
	}
}
