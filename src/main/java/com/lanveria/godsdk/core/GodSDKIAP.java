package com.lanveria.godsdk.core;

import android.app.Activity;
import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

/**
 * Payments: a pay request goes to the IAP plug-in, which reports to the IAP listener.
 */
public class GodSDKIAP {
    private static final String TAG = "GodSDKIAP";
    private static GodSDKIAP sInstance;

    private IAPListener mIAPListener;
    private boolean mDebugMode;

    public static synchronized GodSDKIAP getInstance() {
        if (sInstance == null) {
            sInstance = new GodSDKIAP();
        }
        return sInstance;
    }

    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    public void setIAPListener(IAPListener listener) {
        mIAPListener = listener;
    }

    /**
     * Buys the product; a request that fails before a plug-in answers is reported with no pay mode.
     */
    public void pay(Activity activity, String productId) {
        if (mDebugMode) {
            Log.i(TAG, "pay " + productId);
        }
        try {
            CheckOutPaySDK iap = (CheckOutPaySDK) GodSDK.getInstance()
                    .getPluginByType(SDKPluginProtocol.PluginType.IAP);
            iap.pay(activity, productId, mIAPListener);
        } catch (Exception e) {
            CallbackStatus status = CallbackStatus.obtain();
            status.setMainStatus(-1);
            status.setMsg(String.valueOf(e));
            mIAPListener.onPayFailed(status, "");
        }
    }
}
