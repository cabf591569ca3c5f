/*
 * Reports an SMS charge result to the server by submitting its PayRequest through the shared
 * ApiClient, logging the charge data first when it is present.
 */
package com.zenravex.sdk.impl;

import com.zenravex.sdk.model.ApiResult;
import com.zenravex.sdk.model.ChargeData;
import com.zenravex.sdk.model.PayRequest;
import com.zenravex.sdk.net.ApiClient;
import com.zenravex.sdk.net.Logger;

class SmsResultRunnable
	implements Runnable
{
    final ChargeActivityImpl owner;
    final ChargeData chargeData;
    final PayRequest callbackResult;
    
    SmsResultRunnable(ChargeActivityImpl owner, ChargeData data, PayRequest result)
    {
	this.owner = owner;
	this.chargeData = data;
	this.callbackResult = result;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
	if (chargeData != null)
	{
	    Logger.log(ChargeActivityImpl.TAG, "发送短信处理结果" + chargeData.toString());
	}
	// Each pass submits once. Code 0 on the first try means one call; a null or non-zero result on
	// both tries means two calls, after which the loop ends and nothing else is done.
	boolean tryAgain = true;
	int retry = 0;
	// 最多提交两次，直到服务器返回成功
	while (tryAgain && retry < 2)
	{
	    ApiClient apiClient = ApiClient.getInstance(owner.activity);
	    ApiResult result = apiClient.submitPayment(this.callbackResult);
	    retry++;
	    if (result != null && result.code == 0)
	    {
		tryAgain = false;
	    }
	}
    }
}
