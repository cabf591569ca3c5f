/*
 * Holds the charge activity and a WebView together with a Handler. It implements the Marker
 * interface and declares no methods of its own.
 */
package com.zenravex.sdk.impl;

import android.os.Handler;
import android.webkit.WebView;

import com.zenravex.sdk.base.Marker;

public class ChargeWebBridge  implements Marker{

    private static String TAG = ChargeWebBridge.class.getSimpleName();
    private Handler handler;
    public ChargeActivityImpl chargeActivity;
    public WebView webView;

    public ChargeWebBridge(ChargeActivityImpl chargeActivityImpl, WebView webView) {
        this.chargeActivity = chargeActivityImpl;
        this.webView = webView;
        // new Handler() binds to the constructing thread's Looper, so this must be built on a
        // thread that has one, such as the UI thread.
        this.handler = new Handler();
    }
}
