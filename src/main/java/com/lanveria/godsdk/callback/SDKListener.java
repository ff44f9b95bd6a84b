/*
 * Receives a plug-in's report that its initialization succeeded.
 */
package com.lanveria.godsdk.callback;

public interface SDKListener {
    void onInitSuccess(CallbackStatus status);
}
