/*
 * Frames a single serviceId after type byte 5. toBytes writes it and readFrom checks the type and
 * reads it back, so a null id survives the round trip as length -1.
 */
package com.zenravex.sdk.im.message;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Client to server, when the chat screen closes.
 */
public class LogoutMessage {
	public static final byte TYPE = 5;

	public String serviceId;

	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(TYPE);
		Wire.writeString(out, serviceId);
		out.flush();
		return bytes.toByteArray();
	}

	public void readFrom(InputStream input) throws IOException {
		DataInputStream in = new DataInputStream(input);
		Wire.readType(in, TYPE);
		serviceId = Wire.readString(in);
	}
}
