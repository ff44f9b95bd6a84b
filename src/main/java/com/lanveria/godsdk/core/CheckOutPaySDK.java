/*
 * Starts a purchase through the billing helper that CheckOutSDK shares and turns the helper's
 * answer into a CallbackStatus for the IAP listener. An early failure reaches the listener inside
 * pay; otherwise the answer arrives later, from the helper's activity-result handling.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.payment.paymode.checkout.util.IabHelper;
import com.lanveria.payment.paymode.checkout.util.IabResult;

/**
 * The IAP part of CheckOutSDK: buys through its helper, reports pay mode PAY_MODE.
 */
public class CheckOutPaySDK {
    public static final String PAY_MODE = "12";

    public void pay(Activity activity, String productId, final IAPListener listener) {
        // Uses CheckOutSDK.REQUEST_CODE, so the helper only takes results that arrive with that
        // code.
        CheckOutSDK.mIabHelper.launchPurchaseFlow(activity, productId, CheckOutSDK.REQUEST_CODE,
                new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, String originalJson,
                                                      String signature) {
                        CallbackStatus status = CallbackStatus.obtain();
                        // The billing response code becomes the main status: 0 on success, 1 when
                        // the user cancels, 6 for helper-side errors; the sub status stays 0.
                        status.setMainStatus(result.getResponse());
                        status.setMsg(result.getMessage());
                        if (result.isSuccess()) {
                            status.getExtras().put("OriginalJson", originalJson);
                            status.getExtras().put("Signature", signature);
                            listener.onPaySuccess(status, PAY_MODE);
                        } else {
                            listener.onPayFailed(status, PAY_MODE);
                        }
                    }
                });
    }
}
