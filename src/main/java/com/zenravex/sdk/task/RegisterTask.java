/*
 * Creates an account with the name and password given at construction. register runs on the
 * AsyncTask background thread, and onPostExecute handles the reply on the main thread the same way
 * QuickLoginTask does, marking the player as logged in only on code 0.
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
 * 用户名和密码登陆的task
 *
 */
public class RegisterTask extends
        AsyncTask<Void, Void, ApiResult> {


    /**
     * The request goes through register() with the given account and password, not through
     * login().
     */
    public LoginActivityImpl listener;

    /**
     * Both fields are set once in the constructor and later read on the background thread, where
     * they are passed to register unchanged.
     */
    public String account;
    public String password;

    public RegisterTask(LoginActivityImpl listener, String account, String password){
        this.listener = listener;
        this.account = account;
        this.password =password;

    }

    protected ApiResult requestRegister(Void... params) {
        return ApiClient.getInstance(listener.activity).register(account, password);
    }

    /**
     * A null result means no response and gets the network toast. A nonzero code shows the server
     * message, or the default text when that is empty. completeLogin is called only on success, so
     * a failure never reaches it.
     */
    protected void handleLoginResult(ApiResult result){
        // Hidden first, so the dialog closes on every outcome, a null result included.
        listener.hideLoadingDialog();
        if(result == null ){
            Toast.makeText(listener.activity, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", Toast.LENGTH_SHORT).show();
        }else if(result.code != 0) {
            if(TextUtils.isEmpty(result.message)){
                Toast.makeText(listener.activity, "\u767b\u5f55\u5931\u8d25\uff0c\u5e10\u53f7\u6216\u5bc6\u7801\u4e0d\u6b63\u786e", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(listener.activity, result.message, Toast.LENGTH_SHORT).show();
            }
        }else {
            //保存登录状态
            PreferenceUtil.putBoolean(listener.activity, "dq", "cmge_isLogin", true);
            // The preference flag and loggedIn are both set before completeLogin(true), so the
            // listener runs with the login already recorded.
            CmgeAppService.loggedIn = true;
            listener.completeLogin(true);
        }
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        // Runs on the background thread; the ApiResult it returns, null included, goes to
        // onPostExecute.
        return requestRegister(params);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        handleLoginResult(result);
    }
}
