/*
 * Holds data only; the constructor stores nothing, so a new instance starts with null, 0 and
 * false.
 */
package com.zenravex.sdk;

/**
 * The code the server sent for BindMobilePhoneActivity's current page and its timings (toPageState
 * fills it from the send-code reply). resendCountdown is the resend wait that CountdownRunnable counts
 * down; zeroing it stops the countdown. codeSent turns on the local code check.
 */
class PageState {
	String verifyCode;
	int validitySeconds;
	int resendCountdown;
	boolean codeSent;

	PageState(BindMobilePhoneActivity activity) {
	}
}
