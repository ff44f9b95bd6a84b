/*
 * startSetup has to succeed before buying; until it does, and after dispose, launchPurchaseFlow
 * throws. A purchase stores its request code and listener and starts the store's buy screen. It
 * then waits for the game to pass the activity result to handleActivityResult, which hands the
 * answer to the stored listener once and forgets it. Only one purchase is tracked at a time: a new
 * launch replaces the stored listener.
 */
package com.lanveria.payment.paymode.checkout.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

/**
 * In-app billing over the Play Store billing service (API 3): set up, buy one managed product
 * through the store's buy screen, and read the store's answer from the activity result.
 * Purchase signatures are not checked here: the game hands them on with the purchase data.
 */
public class IabHelper {
    /**
     * Billing response codes that this helper produces or tests for; other codes from the store
     * are passed through unchanged.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String TAG = "IabHelper";

    /**
     * The application context, so the helper does not hold on to the activity it was made from.
     */
    private final Context mContext;
    /** The billing service, from setup until dispose. */
    InAppBillingService mService;
    private boolean mSetupDone;
    private boolean mDebugLog;
    /**
     * Request code and listener of the purchase in flight; the listener is null when no purchase
     * is waiting.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        /** originalJson and signature are the store's, and null unless the result is a success. */
        void onIabPurchaseFinished(IabResult result, String originalJson, String signature);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        // Setup is synchronous: the listener is called before startSetup returns, with the
        // service's own response code when billing is not supported.
        mService = new InAppBillingService();
        int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(),
                ITEM_TYPE_INAPP);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabSetupFinished(new IabResult(response, "Billing v3 not supported"));
            return;
        }
        // Set only after the support check passes, so a failed setup leaves the helper unable to
        // launch purchases.
        mSetupDone = true;
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful"));
    }

    /** Throws IllegalStateException unless setup succeeded and the helper is not disposed. */
    public void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform " + operation);
        }
    }

    public void dispose() {
        logDebug("Disposing.");
        // After dispose, checkSetupDone fails again until a new startSetup, and a late activity
        // result is ignored because no listener is stored.
        mSetupDone = false;
        mService = null;
        mPurchaseListener = null;
    }

    /** Asks the store to buy sku; the answer reaches the listener from handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        checkSetupDone("launchPurchaseFlow");
        logDebug("Constructing buy intent for " + sku);
        // Asks for an in-app item with an empty developer payload; the bundle's RESPONSE_CODE
        // decides whether a buy screen is available.
        Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
                ITEM_TYPE_INAPP, "");
        int response = buyIntentBundle.getInt(RESPONSE_CODE);
        // A refused buy intent is reported at once, inside this call, and nothing is stored.
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"),
                    null, null);
            return;
        }
        PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
        // Stored before the buy screen starts, so handleActivityResult can match the result that
        // screen produces.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        try {
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
                    new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Cleared so that a later result with the same request code finds no listener.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
                    "Failed to send intent"), null, null);
        }
    }

    /** Reads the store's answer to a purchase flow; false when the result is not for it. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or no purchase waiting, is left for other handlers and returns
        // false.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the callback, so each purchase is answered once and the listener is free
        // to start a new purchase.
        mPurchaseListener = null;
        // Example: the user backs out, resultCode is RESULT_CANCELED, so response is 1 and the
        // purchase fails; RESULT_OK with no RESPONSE_CODE extra counts as 0.
        int response = resultCode == Activity.RESULT_OK && data != null
                ? data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK)
                : BILLING_RESPONSE_RESULT_USER_CANCELED;
        logDebug("Purchase finished, response " + response);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed"), null, null);
            return true;
        }
        // data is non-null here, because response can only be 0 when resultCode was RESULT_OK with
        // data present.
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        // A success that lacks either string becomes error 6, so the listener never gets a success
        // with null data.
        if (purchaseData == null || signature == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
                    "Purchase data or signature missing"), null, null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(response, "Success"), purchaseData,
                    signature);
        }
        return true;
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
