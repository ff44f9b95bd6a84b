/*
 * Receives payment results, with the status and the pay mode that produced them.
 */
package com.lanveria.godsdk.callback;

public interface IAPListener {
    void onPaySuccess(CallbackStatus code, String payMode);

    void onPayFailed(CallbackStatus code, String payMode);
}
