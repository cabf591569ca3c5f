/*
 * Drives the one-second resend countdown on the current page. Each run decrements resendCountdown,
 * shows the remaining seconds on the button and reposts itself until the count reaches zero; it
 * then restores the button text and enables it.
 */
package com.zenravex.sdk;

class CountdownRunnable implements Runnable {

	final BindMobileHandler handler;
	CountdownRunnable(BindMobileHandler h) {
		handler = h;
	}

	@Override
	public void run() {
		
		handler.activity.pageState.resendCountdown--;
		// Testing for <= 0 also ends the loop when another path has already set the count to 0, as
		// the verification-success case does.
		if (handler.activity.pageState.resendCountdown <= 0) {
			handler.activity.currentPage.setButtonText("获取验证码");
			handler.activity.currentPage.setButtonEnabled(true);
		} else {
		handler.activity.currentPage.setButtonText(handler.activity.pageState.resendCountdown
				+ "秒可再获取");
		handler.activity.currentPage.postDelayed(this, 1000);
		}
	}
}
