/*
 * Requests the product list for a request string on a background thread. On the main thread it
 * either shows a toast on failure or passes the parsed entries and an optional extra value to the
 * host's showPayMethods.
 */
package com.zenravex.sdk.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenravex.sdk.impl.ChargeActivityImpl;
import com.zenravex.sdk.model.ApiResult;
import com.zenravex.sdk.model.NoteChannels;
import com.zenravex.sdk.net.ApiClient;
import com.zenravex.sdk.net.JsonParser;
import com.zenravex.sdk.net.Logger;

public class ProductListTask extends AsyncTask<Void, Void, String> {
    private static final String TAG = ProductListTask.class.getSimpleName();
    private ChargeActivityImpl activity;

    private String requestParam;//请求字符串

    /**
     * Stays null when the two-argument constructor is used, and is then passed on as null.
     */
    private String extra;//额外参数

    public ProductListTask(ChargeActivityImpl activity, String param) {
        this.activity = activity;
        this.requestParam = param;
    }

    public ProductListTask(ChargeActivityImpl activity, String param, String extra) {
        this.activity = activity;
        requestParam = param;
        this.extra = extra;
    }

    protected String requestProducts(Void... params) {
        return ApiClient.getInstance(activity.activity).getProductList(requestParam);
    }

    protected void handleProductsResult(String result){
        // Dismissed first, so the progress closes on every outcome.
        activity.dismissProgress();

        ApiResult apiResult = (ApiResult) JsonParser.parseBean(ApiResult.class, result);
        // An empty reply and one that fails to parse share the network-failure toast, as does an
        // error code without a message.
        if (TextUtils.isEmpty(result) || apiResult == null ) {
            Toast.makeText(activity.activity, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", Toast.LENGTH_SHORT).show();
        } else if(apiResult.code != 0 ){
            if(TextUtils.isEmpty(apiResult.message)){
                Toast.makeText(activity.activity, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity.activity, apiResult.message, Toast.LENGTH_SHORT).show();
            }
        } else {
            // The same reply is parsed again as an array and goes to showPayMethods without a null
            // or length check.
            NoteChannels[] noteChannels = (NoteChannels[]) JsonParser
                    .parseBeanArray(NoteChannels.class, result);
            Logger.log(TAG," ---->" + extra);
            activity.showPayMethods(noteChannels,extra);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return requestProducts(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleProductsResult(result);
    }
}
