/*
 * Logs in with the account and password taken from a login view, calling the login API on a
 * background thread and reporting the outcome on the main thread through toasts and the listener's
 * completeLogin. On success it records the logged-in state both in preferences and in a static
 * flag.
 */
package com.zenravex.sdk.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenravex.sdk.CmgeAppService;
import com.zenravex.sdk.charge.LoginView;
import com.zenravex.sdk.impl.LoginActivityImpl;
import com.zenravex.sdk.model.ApiResult;
import com.zenravex.sdk.net.ApiClient;
import com.zenravex.sdk.net.PreferenceUtil;

public class AutoLoginTask extends AsyncTask<Void, Void, ApiResult> {

    private Activity activity;
    private LoginActivityImpl listener;

    private String account;
    private String password;

    public AutoLoginTask(){

    }


    /**
     * Copies account and password at construction, so later edits in the view do not change what
     * this task sends.
     */
    public AutoLoginTask(LoginActivityImpl listener, LoginView loginView) {
        this.activity = listener.activity;
        this.listener = listener;
        this.account = loginView.getAccount();
        this.password = loginView.getPassword();
    }

    protected ApiResult requestLogin(Void... params) {
        return ApiClient.getInstance(activity).login(account, password, 1);
    }

    /**
     * Hides the loading dialog in every branch first. A null result and an error code with no
     * message show the same fallback toast, while a nonzero code with a message shows the server's
     * text.
     */
    protected void handleLoginResult(ApiResult result) {
        listener.hideLoadingDialog();
        if(result == null){
            Toast.makeText(activity, "\u767b\u5f55\u5931\u8d25\uff0c\u5e10\u53f7\u6216\u5bc6\u7801\u4e0d\u6b63\u786e", Toast.LENGTH_SHORT).show();
            listener.completeLogin(false);
        }else if(result.code != 0){
            if(TextUtils.isEmpty(result.message)){
                Toast.makeText(activity, "\u767b\u5f55\u5931\u8d25\uff0c\u5e10\u53f7\u6216\u5bc6\u7801\u4e0d\u6b63\u786e", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
            }
            listener.completeLogin(false);
        } else  {
            //保存登录状态
            PreferenceUtil.putBoolean(activity, "dq", "cmge_isLogin", true);
            CmgeAppService.loggedIn = true;
            listener.completeLogin(true);
        }
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return requestLogin(params);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        handleLoginResult(result);
    }
}
