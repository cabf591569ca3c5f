/*
 * Plain public fields that the SDK fills in for the game; toString joins all four for logs and
 * prints null for unset strings.
 */
package com.zenravex.sdk;

/**
 * The login result sent to the game: statusCode 0 logged in, -1 failed, -2 closed without a
 * result; name, timestamp and sign of the account on success.
 */
public class LoginCallbackInfo {

	public int statusCode;
	public String userName;
	public String timestamp;
	public String sign;

	@Override
	public String toString() {
		return "statusCode=" + statusCode + ", userName=" + userName + ", timestamp=" + timestamp + ", sign=" + sign;
	}
}
