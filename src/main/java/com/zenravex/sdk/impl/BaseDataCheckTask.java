/*
 * Fetches the SDK's basic data in the background before showing the account recovery view. The
 * wait dialog appears as soon as the task is built. checkBaseData runs on the worker thread.
 * onCheckResult runs on the UI thread: it closes the dialog, then either pushes a RecoverView
 * wired to the login screen's click handler or asks the user to retry.
 */
package com.zenravex.sdk.impl;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zenravex.sdk.CmgeAppService;
import com.zenravex.sdk.charge.DialogHelper;
import com.zenravex.sdk.charge.RecoverView;
import com.zenravex.sdk.model.ApiResult;
import com.zenravex.sdk.net.ApiClient;
import com.zenravex.sdk.net.SdkUtil;

class BaseDataCheckTask extends AsyncTask<Void, Void, Boolean>
{
	private Dialog dialog;
	private Context context;

	public BaseDataCheckTask(LoginActivityImpl outer, Context context) {
		this.outer = outer;
		this.context = context;
		dialog = DialogHelper.showMessageDialog(context, "请稍等...", true);
	}

	/**
	 * Succeeds only when the request returns code 0 and appId, appKey, token and url are all
	 * non-empty; any exception while reading them counts as failure.
	 */
	protected Boolean checkBaseData(Void... params)
	{
		ApiResult result = ApiClient.getInstance(context).getBasicData();
		if (result != null && result.code == 0) { 
			try {
				return CmgeAppService.appInfo != null
				&& !TextUtils.isEmpty(CmgeAppService.appInfo.appId)
				&& !TextUtils.isEmpty(CmgeAppService.appInfo.appKey)
				&& !TextUtils.isEmpty(CmgeAppService.appInfo.token)
				&& !TextUtils.isEmpty(CmgeAppService.appInfo.url);
			} catch (Exception e) {
				return false;
			}
		} else {
			return false;
		}
	}

	protected void onCheckResult(Boolean result)
	{
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (result == Boolean.TRUE) {
			outer.recoverView = new RecoverView(context,
					CmgeAppService.appInfo.token, CmgeAppService.appInfo.url);
			outer.recoverView.setClickListener(outer);
			dialog.cancel();
			// showView pushes the view onto the screen's stack, so Back returns to the login form.
			outer.showView(outer.recoverView);
		} else {
			SdkUtil.showToast(context, "请稍后重试..");
		}
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		return checkBaseData(params);
	}

	
	@Override
	protected void onPostExecute(Boolean result)
	{
		onCheckResult(result);
	}
	
	final LoginActivityImpl outer;
}
