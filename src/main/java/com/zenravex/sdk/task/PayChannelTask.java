/*
 * Fetches the list of payment channels for the current charge and filters it before handing it to
 * the host screen. The request runs on a background thread. On the main thread, an empty body,
 * unparseable JSON or a nonzero code each show a toast and finish the host activity. On success,
 * the channel array is filtered by an allow-list of payment types, SMS permission, login state and
 * the payType given at construction, then stored on the host and displayed.
 */
package com.zenravex.sdk.task;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenravex.sdk.CmgeAppService;
import com.zenravex.sdk.impl.ChargeActivityImpl;
import com.zenravex.sdk.model.ApiResult;
import com.zenravex.sdk.model.PayChannelList;
import com.zenravex.sdk.net.ApiClient;
import com.zenravex.sdk.net.JsonParser;
import com.zenravex.sdk.net.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/*
 * 获得支付列表渠道的task
 */
public class PayChannelTask extends AsyncTask<Void, Void, String> {
    private static final String TAG = PayChannelTask.class.getSimpleName();
    /**
     * Payment types that may appear in the list are 1, 2, 3, 4, 6 and 9, and any other type the
     * server returns is dropped.
     */
    private static Set allowedChannels = new HashSet();
    static {
        allowedChannels.add(1);
        allowedChannels.add(1);
        allowedChannels.add(2);
        allowedChannels.add(3);
        allowedChannels.add(4);
        allowedChannels.add(6);
        allowedChannels.add(9);
    }

    private ChargeActivityImpl activity;

    private String channelCode;
    /**
     * Compared with 2 during filtering, and with that value types 1 and 6 are removed.
     */
    private int payType;

    public PayChannelTask(ChargeActivityImpl activity, int payType){
        this.activity = activity;
        this.payType = payType;
        // The channel request is keyed by the charge data's roleId, read once here.
        channelCode = activity.chargeData.roleId;
    }

    /**
     * Asks the package manager whether SEND_SMS is granted to this app's package. Any exception
     * counts as not granted, and the stack trace is printed only when Logger.debug is on.
     */
    private boolean hasSmsPermission(){
        boolean flag = false;
        try {
            int result = activity.activity.getPackageManager().checkPermission(Manifest.permission.SEND_SMS, activity.activity.getPackageName());
            flag = result == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            if(Logger.debug){
                e.printStackTrace();
            }
            flag = false;
        }
        return flag;
    }

    protected String requestChannels(Void... params) {
        return ApiClient.getInstance(activity.activity).getPayChannel(channelCode);
    }

    protected void handleChannelResult(String results){
        Logger.log(TAG, "\u83b7\u53d6\u652f\u4ed8\u5217\u8868\u6e20\u9053--->" + results);

        // Progress is dismissed before any branch, so it closes whether the list is shown or the
        // activity finishes.
        activity.dismissProgress();

        if (TextUtils.isEmpty(results)) {
            Toast.makeText(activity.activity, "\u5f88\u62b1\u6b49\uff01\u672a\u80fd\u83b7\u53d6\u5230\u53ef\u7528\u7684\u652f\u4ed8\u901a\u9053", Toast.LENGTH_SHORT).show();
            activity.activity.finish();
        } else {
            ApiResult apiResult = (ApiResult) JsonParser.parseBean(ApiResult.class, results);
            if(apiResult == null){
                Toast.makeText(activity.activity, "\u5f88\u62b1\u6b49\uff01\u672a\u80fd\u83b7\u53d6\u5230\u53ef\u7528\u7684\u652f\u4ed8\u901a\u9053", Toast.LENGTH_SHORT).show();
                activity.activity.finish();
            }else if(apiResult.code != 0){
                if(TextUtils.isEmpty(apiResult.message)){
                    Toast.makeText(activity.activity, "\u5f88\u62b1\u6b49\uff01\u672a\u80fd\u83b7\u53d6\u5230\u53ef\u7528\u7684\u652f\u4ed8\u901a\u9053", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(activity.activity, apiResult.message, Toast.LENGTH_SHORT).show();
                }
                activity.activity.finish();
            }else {//请求成功
                PayChannelList payChannels[] = (PayChannelList[]) JsonParser.parseBeanArray(PayChannelList.class, results);
                // A null or empty parsed array finishes the activity. An array whose entries are
                // all filtered out still goes to showChannelList as an empty list.
                if(payChannels != null && payChannels.length >= 1){
                    List<PayChannelList> tmpList = new ArrayList<PayChannelList>();
                    for(PayChannelList payChannel :  payChannels){
                        if(allowedChannels.contains(payChannel.paymentType)){
                            if(payChannel.paymentType == 6 && !hasSmsPermission()){//没有短信权限
                                continue;
                            }
                            if(!CmgeAppService.isLoggedIn(activity.activity) && payChannel.paymentType == 9){
                                continue;
                            }
                            // For example, with payType 2, a logged-in user and SMS permission
                            // granted, server types 1, 5, 6 and 9 reduce to just 9. Type 5 fails
                            // the allow-list, and 1 and 6 are dropped here.
                            if(this.payType == 2 && (payChannel.paymentType == 1 || payChannel.paymentType == 1 || payChannel.paymentType == 6)){
                                continue;
                            }
                            tmpList.add(payChannel);
                        }
                    }
                    payChannels = tmpList.toArray(new PayChannelList[tmpList.size()]);
                    activity.channels = payChannels;
                    activity.showChannelList(apiResult.data,payChannels);
                }else {
                    Toast.makeText(activity.activity, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", Toast.LENGTH_SHORT).show();
                    activity.activity.finish();
                }
            }
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return requestChannels(params);
    }

    @Override
    protected void onPostExecute(String results) {
        handleChannelResult(results);
    }
}
