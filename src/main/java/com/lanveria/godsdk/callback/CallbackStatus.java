/*
 * Callers create one through obtain, fill in the fields they know and hand it to a listener;
 * statuses start at 0 and the message at null.
 */
package com.lanveria.godsdk.callback;

import java.util.HashMap;
import java.util.Map;

/**
 * What a plug-in reports: main and sub status (0 is success), a message and extras.
 */
public class CallbackStatus {
    private int mMainStatus;
    private int mSubStatus;
    private String mMsg;
    /**
     * getExtras returns this map itself, so callers add entries straight into it, as
     * CheckOutPaySDK does with the purchase data and signature.
     */
    private final Map<String, String> mExtras = new HashMap<String, String>();

    public static CallbackStatus obtain() {
        return new CallbackStatus();
    }

    public int getMainStatus() {
        return mMainStatus;
    }

    public void setMainStatus(int mainStatus) {
        mMainStatus = mainStatus;
    }

    public int getSubStatus() {
        return mSubStatus;
    }

    public void setSubStatus(int subStatus) {
        mSubStatus = subStatus;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public Map<String, String> getExtras() {
        return mExtras;
    }
}
