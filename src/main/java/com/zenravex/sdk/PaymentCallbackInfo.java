/*
 * Public fields only; toString puts all three on one line for logging.
 */
package com.zenravex.sdk;

/**
 * The payment result sent to the game: statusCode 1 paid, 0 not; desc tells it in words; money
 * is the amount charged.
 */
public class PaymentCallbackInfo {

	public int statusCode;
	public String desc;
	public String money;

	@Override
	public String toString() {
		return "statusCode=" + statusCode + ", desc=" + desc + ", money=" + money;
	}
}
