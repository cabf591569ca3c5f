/*
 * Loads the SDK's basic data on a worker thread, then on the UI thread either shows a failure
 * toast or tells the personal center activity to show its network view. The returned result is
 * never inspected; the outcome is judged only from the static CmgeAppService.appInfo.
 */
package com.zenravex.sdk;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenravex.sdk.net.ApiClient;

class BaseDataTask extends AsyncTask<Void,Void , com.zenravex.sdk.model.ApiResult> {
	final PersonalcenterActivity activity;

	private Activity context;

	public BaseDataTask(PersonalcenterActivity activity,final Activity context) {
		this.activity = activity;
		this.context = context;
	}

	protected com.zenravex.sdk.model.ApiResult loadBaseData(Void... params) {
		return ApiClient.getInstance(context).getBasicData();
	}

	protected void onBaseDataLoaded(com.zenravex.sdk.model.ApiResult result) {
		super.onPostExecute(result);

		// Success needs appInfo present with both appKey and appId non-empty; one empty field is
		// enough to count as failure.
		if (CmgeAppService.appInfo == null
				|| TextUtils.isEmpty(CmgeAppService.appInfo.appKey)
				|| TextUtils.isEmpty(CmgeAppService.appInfo.appId)) {
			Toast.makeText(context, "获取基础数据失败", Toast.LENGTH_SHORT).show();
		} else {
			activity.showNetworkView();
		}
	}

	@Override
	protected com.zenravex.sdk.model.ApiResult doInBackground(Void... params) {
		return loadBaseData(params);
	}

	@Override
	protected void onPostExecute(com.zenravex.sdk.model.ApiResult result) {
		onBaseDataLoaded(result);
	}
}
