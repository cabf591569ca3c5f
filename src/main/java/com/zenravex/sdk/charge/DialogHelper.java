/*
 * Shows the package's two dialog types and returns each one already visible. The first is a
 * DownloadDialog that closes on a touch outside it. The second is a MessageDialog whose back-key
 * cancel follows the cancelable flag, while outside touches never close it.
 */
package com.zenravex.sdk.charge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * 使用ActivityContext的DIALOG帮助类
 * 
 */
public class DialogHelper {
  
    /**
     * 显示可点击外部关闭的弹出框
     */
    public static Dialog showActivityDialog(Activity activity) {
        Dialog dialog = new DownloadDialog(activity);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }
    
    public static Dialog showMessageDialog(Context context,CharSequence message, boolean cancelable) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
