/*
 * Plugs a billing helper into GodSDK's plugin protocol and reports when the helper is ready.
 * initSDK builds a helper in a static field and starts its setup without waiting for it; when
 * setup succeeds, a one-time success status is posted on the main thread to the stored listener.
 * The lifecycle listener keeps the helper alive across the activity's life: on resume it checks
 * setup and runs initSDK again if the check throws, on destroy it disposes the helper, and it
 * forwards activity results that carry REQUEST_CODE. getPluginByType returns this object or the
 * payment plugin.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;
import com.lanveria.payment.paymode.checkout.util.IabHelper;
import com.lanveria.payment.paymode.checkout.util.IabResult;

import java.util.Map;

public class CheckOutSDK implements SDKPluginProtocol {

    /**
     * Only activity results with exactly this request code go to the helper; all others are
     * ignored.
     */
    public static final int REQUEST_CODE = 120150817;
    /**
     * Static, so every instance shares one helper; initSDK sets it and onDestroy clears it, which
     * is why each use checks for null first.
     */
    public static IabHelper mIabHelper;
    /**
     * Set when setup finishes, whether or not it succeeded; until then onResume does not check the
     * setup.
     */
    public boolean isAreadyInit = false;
    String base64EncodedPublicKey;
    /**
     * Holds the caller's listener until the first successful setup, then onInitSuccess clears it.
     */
    private SDKListener mSdkListener;
    private CheckOutPaySDK mCheckOutIAPSDK;
    private ActivityLifeCycleListener mActivityLifeCycleListener;

    public CheckOutSDK() {
        base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        GodSDK.getInstance().getDebugger().i("CheckOutSDK constructor");
        mCheckOutIAPSDK = new CheckOutPaySDK();

        mActivityLifeCycleListener = new ActivityLifeCycleListener() {

            @Override
            public void onStop(Activity activity) {

            }

            @Override
            public void onStart(Activity activity) {

            }

            @Override
            public void onResume(Activity activity) {
                // checkSetupDone throws if setup is not valid; the catch then runs initSDK again
                // with a null listener, so a success callback goes only to a listener still
                // waiting from an earlier call.
                if (mIabHelper != null) {
                    if (isAreadyInit) {
                        try {

                            mIabHelper.checkSetupDone("steup");

                            GodSDK.getInstance().getDebugger().i("CheckOutSDK on resume second..");

                        } catch (Exception e) {

                            // Setup is no longer valid, initialize again
                            GodSDK.getInstance().getDebugger().i("CheckOutSDK initSDK second... ");

                            initSDK(activity, null, null);
                        }
                    }
                }
            }

            @Override
            public void onRestart(Activity activity) {

            }

            @Override
            public void onPause(Activity activity) {

            }

            @Override
            public void onNewIntent(Activity activity, Intent intent) {

            }

            @Override
            public void onDestroy(Activity activity) {
                GodSDK.getInstance().getDebugger()
                        .i("Destroying helper.");
                if (mIabHelper != null) {
                    // Disposing first and then nulling makes later results and resume checks
                    // return early.
                    mIabHelper.dispose();
                    mIabHelper = null;
                }
            }

            @Override
            public void onCreate(Activity activity) {

            }

            @Override
            public void onActivityResult(Activity activity, int requestCode,
                                         int resultCode, Intent data) {
                if (requestCode == REQUEST_CODE) {
                    GodSDK.getInstance().getDebugger()
                            .i("onActivityResult(" + requestCode + "," + resultCode
                                    + "," + data);
                    // The helper is null after onDestroy, so a late result is dropped.
                    if (mIabHelper == null) return;

                    if (mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
                        GodSDK.getInstance().getDebugger()
                                .i("onActivityResult handled by IABUtil.");
                    }
                }
            }
        };
    }

    @Override
    public boolean isQuitRequired() {
        // Returns false, so no quit flow is needed; quit and release do nothing.
        return false;
    }

    @Override
    public boolean initSDK(Activity activity, Map<String, String> configMap,
                           SDKListener listener) {
        // A listener is stored only when none is waiting, so a null from the onResume re-init
        // never replaces one that has not yet been called.
        if (mSdkListener == null) {
            mSdkListener = listener;
        }

        // Each call puts a new helper into the static field; the setup callback below reads that
        // field, not this local instance.
        mIabHelper = new IabHelper(activity, "");
        mIabHelper.enableDebugLogging(true);
        GodSDK.getInstance().getDebugger()
                .i("Starting setup.");
        mIabHelper
                .startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    @Override
                    public void onIabSetupFinished(IabResult result) {
                        GodSDK.getInstance().getDebugger()
                                .i("Setup finished.");
                        // Marked before the result is checked, so a failed setup still turns on
                        // the onResume check.
                        isAreadyInit = true;

                        if (result.isSuccess()) {
                            // Guards against onDestroy having disposed the helper before the
                            // asynchronous setup finished.
                            if (mIabHelper != null)
                                onInitSuccess();
                        }

                    }
                });
        // Returns true at once; the real outcome comes later through the setup callback.
        return true;
    }

    @Override
    public void release(Activity activity) {

    }

    @Override
    public void quit(Activity activity, SDKListener listener) {

    }

    @Override
    public ActivityLifeCycleListener getActivityLifeCycleListener() {
        return mActivityLifeCycleListener;
    }

    @Override
    public Object getPluginByType(PluginType type) throws Exception {
        Object result = null;
        // SDK gives this object, IAP gives the payment plugin made in the constructor, and any
        // other type gives null.
        switch (type) {
            case SDK:
                result = this;
                break;
            case IAP:
                result = mCheckOutIAPSDK;
                break;
            default:
                break;
        }
        return result;
    }

    private void onInitSuccess() {
        GodSDK.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (mSdkListener != null) {
                    CallbackStatus status = CallbackStatus.obtain();
                    // Main and sub status of 0 mark success.
                    status.setMainStatus(0);
                    status.setSubStatus(0);
                    status.setMsg("checkout init success.");

                    mSdkListener.onInitSuccess(status);
                }
                // Cleared even when it was already null, so success is reported once and the next
                // initSDK can accept a new listener.
                mSdkListener = null;
            }
        });
    }

}
