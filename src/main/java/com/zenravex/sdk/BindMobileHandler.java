/*
 * Receives the replies of the bind-phone network calls on the main thread and turns each JSON
 * reply into UI changes on the owning activity. A worker thread posts the raw reply string, with a
 * request code in message.what. A reply is handled only while the activity's loading dialog is
 * showing, and that dialog is dismissed first. Code 1 starts the resend countdown, code 3 moves to
 * the new-phone page, code 50001 clears the stored phone after unbinding, and code 2 stores the
 * newly bound phone.
 */
package com.zenravex.sdk;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;

import com.zenravex.sdk.charge.NewPhonePage;
import com.zenravex.sdk.charge.ResultPage;
import com.zenravex.sdk.model.ApiResult;
import com.zenravex.sdk.model.BindCheckData;
import com.zenravex.sdk.net.SdkUtil;
import com.zenravex.sdk.net.JsonParser;
import com.zenravex.sdk.net.Logger;

class BindMobileHandler extends Handler {
	final BindMobilePhoneActivity activity;

	BindMobileHandler(BindMobilePhoneActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		// A reply that arrives after the loading dialog is gone is dropped without any feedback,
		// so each reply updates the UI at most once and only while the user is still waiting.
		if (activity.loadingDialog != null
				&& activity.loadingDialog.isShowing()) {
			activity.dismissLoading();
			// The same string is parsed twice: here as the generic result carrying code and
			// message, and in case 1 again as the check data.
			ApiResult apiResult = (ApiResult) JsonParser.parseBean(ApiResult.class, (String) message.obj);
			Logger.log(BindMobilePhoneActivity.TAG, "json--->"
					+ message.obj);

			switch (message.what) {
			// Code 1 is a request for a verification code. On any failure the button is re-enabled
			// so the user can ask again.
			case 1:
				BindCheckData beans = (BindCheckData) JsonParser.parseBean(BindCheckData.class, (String) message.obj);
				if (apiResult == null) {
					activity.currentPage.setButtonEnabled(true);
					SdkUtil.showToast(activity, "网络繁忙，请重试");
				} else if (apiResult.code != 0) {
					activity.currentPage.setButtonEnabled(true);
					SdkUtil.showToast(activity,
							"".equals(apiResult.message) ? "请重试"
									: apiResult.message);
				} else {
					// toPageState builds the countdown state from the parsed check data, and a
					// null result is treated like a failure.
					activity.pageState = activity
							.toPageState(beans);
					Logger.log(BindMobilePhoneActivity.TAG, "mAuthCodeInfo---->"
							+ activity.pageState);
					if (activity.pageState != null) {
						SdkUtil.showToast(activity, "您的验证码已经发出，请注意查收信息!");
						// 发送验证码成功， 可以进行重发验证码计时
						activity.pageState.codeSent = true;
						// validitySeconds is split into minutes and leftover seconds for the hint.
						// For example, 150 gives 2 minutes and 30 seconds, while 120 gives 2
						// minutes with no seconds part.
						int second = activity.pageState.validitySeconds % 60;

						activity.currentPage.setHintText("验证码为4-6位,"
								+ activity.pageState.validitySeconds / 60 + "分钟"
								+ (second == 0 ? "" : second + "秒") + "内有效");
						activity.currentPage.setButtonText(activity.pageState.resendCountdown
								+ "秒可再获取");

						// CountdownRunnable reaches pageState through this handler's activity
						// field and reschedules itself every second.
						activity.currentPage.postDelayed(new CountdownRunnable(this ), 1000);
					} else {
						activity.currentPage.setButtonEnabled(true);
					}
				}

				break;
			// Code 3 means verification succeeded. Setting resendCountdown to 0 makes a pending
			// CountdownRunnable stop on its next tick.
			case 3:
				if (apiResult == null) {
					SdkUtil.showToast(activity, "网络繁忙，请重试");
				} else if (apiResult.code != 0) {
					SdkUtil.showToast(activity, apiResult.message);
				} else {
					// 进入修改密码页面
					if (activity.pageState != null) {
						activity.pageState.resendCountdown = 0;
					}
					// The new-phone page is created once, then re-initialised and pushed on each
					// visit.
					if (activity.newPhonePage == null) {
						activity.newPhonePage = new NewPhonePage(activity);
					}
					activity.newPhonePage.init(activity);
					activity.pushPage(activity.newPhonePage);

					activity.newPhonePage.setButtonEnabled(true);
					activity.newPhonePage.setButtonText("获取验证码");
				}

				break;
			// Code 50001 is an unbind. A non-empty server message is shown as HTML on a fresh
			// result page after the page stack is cleared; otherwise a toast is shown and the
			// activity closes.
			case 50001:
				if (apiResult == null) {
					SdkUtil.showToast(activity, "网络繁忙，请重试");
				} else if (apiResult.code != 0) {
					SdkUtil.showToast(activity, apiResult.message);
				} else {
					if (!TextUtils.isEmpty(apiResult.message)) {
						CmgeAppService.account.phone = null;
						activity.pageStack.clear();
						ResultPage resultPage = new ResultPage(activity);
						resultPage.init(activity);
						resultPage.titleView.setText("解除绑定成功");
						resultPage.messageView.setText(TextUtils
								.isEmpty(apiResult.message) ? null : Html
								.fromHtml(SdkUtil
										.formatText(apiResult.message)));

						activity.pushPage(resultPage);
					} else {
						CmgeAppService.account.phone = null;
						SdkUtil.showToast(activity,
								"解除绑定成功");
						activity.finish();					
					}
				}

				break;
			case 2:
				if (apiResult == null) {
					SdkUtil.showToast(activity, "网络繁忙，请重试");
				} else if (apiResult.code != 0) {
					SdkUtil.showToast(
							activity,
							"".equals(apiResult.message) ? "绑定手机失败"
									: apiResult.message);
				} else {
					// The phone held by the activity is stored on the account before the code
					// decides how to show success.
					CmgeAppService.account.phone = activity.phone;
					if (!TextUtils.isEmpty(apiResult.message)) {
						activity.pageStack.clear();
						ResultPage resultPage = new ResultPage(activity);
						resultPage.init(activity);

						resultPage.messageView.setText(TextUtils
								.isEmpty(apiResult.message) ? null : Html
								.fromHtml(SdkUtil
										.formatText(apiResult.message)));

						activity.pushPage(resultPage);
					} else {
						SdkUtil.showToast(activity,
								"绑定成功");
						activity.finish();
					}
				}
				break;
			}
		}
	}
}
