/*
 * Submits a charge order to the server on a background thread and, back on the main thread, routes
 * the reply by the order's paymentId into one of the host's payment flows. The reply string is
 * parsed twice: once as a generic ApiResult for the status code and message, and once as a
 * ChargeResult carrying the order details. A failure at any stage shows a toast and dismisses the
 * host's progress.
 */
package com.zenravex.sdk.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenravex.sdk.impl.ChargeActivityImpl;
import com.zenravex.sdk.model.ApiResult;
import com.zenravex.sdk.model.ChargeData;
import com.zenravex.sdk.model.ChargeResult;
import com.zenravex.sdk.net.ApiClient;
import com.zenravex.sdk.net.JsonParser;
import com.zenravex.sdk.net.Logger;

public class OrderSubmitTask extends AsyncTask<Void, Void, String> {

    private static String TAG = OrderSubmitTask.class.getSimpleName();

    private ChargeActivityImpl activity;
    private ChargeData order;

    public OrderSubmitTask(ChargeActivityImpl activity, ChargeData order){
        this.activity = activity;
        this.order = order;
    }

    protected String requestOrder(Void... params) {
        return ApiClient.getInstance(activity.activity).submitChargeOrder(order);
    }
    /**
     * Only a reply with code 0 and a parseable ChargeResult reaches the payment dispatch. An empty
     * or unparseable reply, an error code, or a missing ChargeResult each end with a toast and
     * dismissProgress.
     */
    protected void handleOrderResult(String result){
        super.onPostExecute(result);
        ApiResult apiResult = (ApiResult) JsonParser.parseBean(ApiResult.class, result);
        // Parsed before the status check, so it is logged whenever the server returned order data,
        // including on error replies.
        ChargeResult chargeResult = (ChargeResult) JsonParser.parseBean(ChargeResult.class, result);
        if (chargeResult != null) {
            Logger.log(TAG,"\u8ba2\u5355\u8fd4\u56de\u6570\u636e---------" + chargeResult.toString());
        }
        if (TextUtils.isEmpty(result) || apiResult == null) {
            Toast.makeText(activity.activity, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", Toast.LENGTH_SHORT).show();
            activity.dismissProgress();
        } else if (apiResult.code != 0) {
            if(TextUtils.isEmpty(apiResult.message)){
                Toast.makeText(activity.activity, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity.activity, apiResult.message, Toast.LENGTH_SHORT).show();
            }
            activity.dismissProgress();
        }

        else {
            if (chargeResult != null) {
                // Ids 3 and 6 hand off to the charge thread, and 13, 14, 15 and 17 each start
                // their own flow. Any other id starts nothing.
                if (order.paymentId == 3 || order.paymentId == 6) {//卡类支付
                    Logger.log(TAG,"\u5361\u7c7b\u652f\u4ed8\u524d---------" + chargeResult.toString());
                    activity.startChargeThread(apiResult,chargeResult);
                    Logger.log(TAG,"\u5361\u7c7b\u652f\u4ed8\u540e---------" + chargeResult.toString());
                }else if (order.paymentId == 13) {
                    activity.startPayTask(apiResult,chargeResult);
                }else if (order.paymentId == 14) {
                    activity.startTenpay(apiResult, chargeResult);
                }else if (order.paymentId == 15) {
                    activity.startUnionPay(apiResult, chargeResult,"00");
                }else if (order.paymentId == 17) {
                    activity.startSmsPay(apiResult, chargeResult);
                }

                // Ids 3 and 6 leave the progress showing here. Every other id dismisses it right
                // after the dispatch above, including ids that started nothing.
                if(order.paymentId != 3 && order.paymentId != 6){
                	activity.dismissProgress();
                }
            } else {
                // The status was success but no ChargeResult could be parsed, so the server
                // message is shown if present and a fixed fallback text otherwise.
                Toast.makeText(activity.activity, TextUtils.isEmpty(apiResult.message) ? "\u5145\u503c\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u5145\u503c\uff0c\u5982\u6709\u7591\u95ee\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\uff0c\u795d\u60a8\u6e38\u620f\u6109\u5feb\uff01" : apiResult.message, Toast.LENGTH_SHORT).show();
                activity.dismissProgress();
            }
        }
    }
    @Override
    protected String doInBackground(Void... params) {
        return requestOrder(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleOrderResult(result);
    }
}
