/*
 * Carries one typed message as type byte 3 followed by serviceId and content, each as a Wire
 * string. The two-argument constructor fills both fields for sending, and the empty one leaves
 * them for readFrom to fill.
 */
package com.zenravex.sdk.im.message;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Client to server: a message the user typed.
 */
public class TextMessage {
	public static final byte TYPE = 3;

	public String serviceId;
	public String content;

	public TextMessage() {
	}

	public TextMessage(String serviceId, String content) {
		this.serviceId = serviceId;
		this.content = content;
	}

	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(TYPE);
		Wire.writeString(out, serviceId);
		Wire.writeString(out, content);
		out.flush();
		return bytes.toByteArray();
	}

	/**
	 * Throws IOException before touching the fields if the first byte is not 3. A stream that ends
	 * early fails inside readFully, possibly after serviceId is already set.
	 */
	public void readFrom(InputStream input) throws IOException {
		DataInputStream in = new DataInputStream(input);
		Wire.readType(in, TYPE);
		serviceId = Wire.readString(in);
		content = Wire.readString(in);
	}

	@Override
	public String toString() {
		return "TextMessage[serviceId=" + serviceId + ", content=" + content + "]";
	}
}
