/*
 * Encodes and decodes the init frame. toBytes writes type byte 2 and then the eight fields in
 * declaration order, and readFrom checks that type byte and reads the fields back in the same
 * order, so the two methods must change together. Strings use Wire's length-prefixed UTF-8 form,
 * ints take four big-endian bytes, and userType takes a single byte.
 */
package com.zenravex.sdk.im.message;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Client to server, right after connecting: who the user is and which agents served it before.
 */
public class InitMessage {
	public static final byte TYPE = 2;

	public int serviceType;
	public String serviceId;
	public String encodedId;
	public String label;
	public int versionCode;
	public String version;
	public String customerIds;
	public byte userType;

	/**
	 * Builds the whole frame in memory. A null string field is written as length -1 and reads back
	 * as null.
	 */
	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(TYPE);
		out.writeInt(serviceType);
		Wire.writeString(out, serviceId);
		Wire.writeString(out, encodedId);
		Wire.writeString(out, label);
		out.writeInt(versionCode);
		Wire.writeString(out, version);
		Wire.writeString(out, customerIds);
		out.writeByte(userType);
		out.flush();
		return bytes.toByteArray();
	}

	/**
	 * Overwrites every field of this instance and leaves the stream just after userType. An
	 * IOException from readType means the first byte was not 2.
	 */
	public void readFrom(InputStream input) throws IOException {
		DataInputStream in = new DataInputStream(input);
		Wire.readType(in, TYPE);
		serviceType = in.readInt();
		serviceId = Wire.readString(in);
		encodedId = Wire.readString(in);
		label = Wire.readString(in);
		versionCode = in.readInt();
		version = Wire.readString(in);
		customerIds = Wire.readString(in);
		userType = in.readByte();
	}

	@Override
	public String toString() {
		// encodedId is the only field left out of this text.
		return "InitMessage[serviceType=" + serviceType + ", serviceId=" + serviceId + ", label=" + label
				+ ", versionCode=" + versionCode + ", version=" + version + ", customerIds=" + customerIds
				+ ", userType=" + userType + "]";
	}
}
