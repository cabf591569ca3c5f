/*
 * Submits one payment result to the server through ApiClient on its own thread, looping until the
 * server answers with code 0 or the attempts run out.
 */
package com.zenravex.sdk;

import android.content.Context;

import com.zenravex.sdk.model.ApiResult;
import com.zenravex.sdk.model.PayRequest;
import com.zenravex.sdk.net.ApiClient;
import com.zenravex.sdk.net.Logger;

public class RechargeQueryThread extends Thread{
	 private static String TAG = RechargeQueryThread.class.getSimpleName();
	
	private PayRequest info;
	private Context context;
	
	 public RechargeQueryThread(Context context,PayRequest info){
		this.info=info;
		this.context = context;
	}

	@Override
	public void run() {
        int nCount = 0;
	    boolean bGotSucc = false;
 
        // 最多上报 5 次，失败后每分钟重试一次
        while (false == bGotSucc) 
        {
            Logger.log(TAG, "充值后返回给服务器的信息---->"+info.toString());
			
			ApiClient ac = ApiClient.getInstance(this.context);
			ApiResult result = ac.submitPayment(info);
			// Only a non-null result with code 0 ends the loop; a null result counts as a failed
			// attempt.
			if(result!=null&&result.code==0) {
				bGotSucc = true;
				continue;
			}

            // The wait comes before the count check, so five failures mean five sleeps, about five
            // minutes in all; an interrupt only shortens a wait and still counts as an attempt.
            try
            {
                Thread.sleep(1000 * 60);
            }
            catch (InterruptedException e)
            {
               e.printStackTrace();
            }

            if (++nCount == 5)
            {
                bGotSucc = true;
            }
        }
	}

}
