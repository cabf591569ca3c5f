/*
 * Submits a password change in the background and reports the outcome on the main thread. The
 * constructor shows a progress dialog at once, so the task should be executed right after it is
 * built. doInBackground calls the API, and onPostExecute passes the result to handleResult. Code 0
 * resets the new-password field and finishes the activity, any other code shows the server
 * message, and a null result shows a generic failure toast.
 */
package com.zenravex.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zenravex.sdk.charge.DialogHelper;
import com.zenravex.sdk.model.ApiResult;
import com.zenravex.sdk.model.BindCheckData;
import com.zenravex.sdk.net.ApiClient;
import com.zenravex.sdk.net.SdkUtil;

class ChangePasswordTask extends AsyncTask<Void, Void, ApiResult> {

	final BindMobilePhoneActivity activity;
	private Dialog progressDialog;
	private Context context;
	private String password;
	private BindCheckData requestInfo;

	public ChangePasswordTask(BindMobilePhoneActivity activity,
			String password, Context context, BindCheckData requestInfo) {
		this.activity = activity;
		this.context = context;
		this.password = password;
		this.requestInfo = requestInfo;
		progressDialog = DialogHelper.showMessageDialog(context, "正在提交...", false);
	}

	protected ApiResult submitChange(Void... params) {
		ApiResult result = ApiClient.getInstance(context).changePassword(password,
				requestInfo);
		progressDialog.dismiss();
		return result;
	}

	protected void handleResult(ApiResult result) {
		// The dialog is checked before cancel because submitChange has already dismissed it on the
		// normal path.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		
		if (result != null) {
			if (result.code == 0) {

				SdkUtil.showToast(context, "修改成功");
				activity.phoneVerifyPage.newPasswordInput.setText("");
				activity.phoneVerifyPage.newPasswordInput.setHint("新密码");
				activity.finish();
			} else {
				SdkUtil.showToast(context, result.message);
			}
		} else {
			SdkUtil.showToast(context, "修改密码失败");
		}

		super.onPostExecute(result);
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		return submitChange(params);
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		handleResult(result);
	}
}
