/*
 * Encodes an agent message as type byte 1 followed by hasTime, time, sender, content and saveFlag.
 * readFrom must read in exactly the order toBytes writes, because nothing in the frame marks where
 * a field ends except each string's length prefix.
 */
package com.zenravex.sdk.im.message;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Server to client: an agent's message. time ("MM-dd HH:mm:ss") counts only when hasTime is 1;
 * saveFlag 1 keeps it out of the saved history.
 */
public class ReceiveMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final byte TYPE = 1;

	/**
	 * Goes on the wire as a 4-byte int, not a boolean. time is still written and read when this is
	 * 0.
	 */
	public int hasTime;
	public String time;
	public String sender;
	public String content;
	public int saveFlag;

	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(TYPE);
		out.writeInt(hasTime);
		Wire.writeString(out, time);
		Wire.writeString(out, sender);
		Wire.writeString(out, content);
		out.writeInt(saveFlag);
		out.flush();
		return bytes.toByteArray();
	}

	public void readFrom(InputStream input) throws IOException {
		DataInputStream in = new DataInputStream(input);
		Wire.readType(in, TYPE);
		hasTime = in.readInt();
		time = Wire.readString(in);
		sender = Wire.readString(in);
		content = Wire.readString(in);
		saveFlag = in.readInt();
	}
}
