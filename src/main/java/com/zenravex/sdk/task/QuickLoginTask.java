/*
 * Performs a one-tap login. The request runs on the AsyncTask background thread, and the reply is
 * handled on the main thread. Every outcome first hides the listener's loading dialog, and only
 * code 0 marks the player as logged in.
 */
package com.zenravex.sdk.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenravex.sdk.CmgeAppService;
import com.zenravex.sdk.impl.LoginActivityImpl;
import com.zenravex.sdk.model.ApiResult;
import com.zenravex.sdk.net.ApiClient;
import com.zenravex.sdk.net.PreferenceUtil;

/**
 * Calls quickLogin. On code 0 it stores the login flag, sets loggedIn and reports success to the
 * listener.
 */
public class QuickLoginTask extends
        AsyncTask<Void, Void, ApiResult> {

    public LoginActivityImpl listener;

    public QuickLoginTask(LoginActivityImpl listener){
        this.listener = listener;
    }

    /**
     * Uses listener.activity as the context for the ApiClient instance. It is called from
     * doInBackground, so it must not touch views.
     */
    protected ApiResult requestQuickLogin(Void... params) {
        return ApiClient.getInstance(listener.activity).quickLogin();
    }

    /**
     * Only the success branch calls completeLogin. On a null result or a nonzero code the listener
     * is not notified and only a toast is shown. A nonzero code shows the server message when
     * there is one.
     */
    protected void handleResult(ApiResult result){
        listener.hideLoadingDialog();
        if(result == null ){
            Toast.makeText(listener.activity, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", Toast.LENGTH_SHORT).show();
            listener.hideLoadingDialog();
        }else if(result.code != 0)
        {
            // A null or empty message falls back to the fixed default text.
            if(TextUtils.isEmpty(result.message)){
                Toast.makeText(listener.activity, "\u767b\u5f55\u5931\u8d25\uff0c\u5e10\u53f7\u6216\u5bc6\u7801\u4e0d\u6b63\u786e", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(listener.activity, result.message, Toast.LENGTH_SHORT).show();
            }
        }else {
            //保存登录状态
            PreferenceUtil.putBoolean(listener.activity, "dq", "cmge_isLogin", true);
            // The flag is saved and loggedIn is set before completeLogin(true), so the listener
            // already sees the logged-in state when it is told.
            CmgeAppService.loggedIn = true;
            listener.completeLogin(true);
        }
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return requestQuickLogin(params);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        handleResult(result);
    }
}
