// Stands in for the Play Store's in-app billing service (IInAppBillingService, API 3) that
// IabHelper talks to: billing is supported, and every purchase is answered unpaid (the user
// cancelled).
package com.android.vending.billing;

import android.os.Bundle;

public class InAppBillingService {
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0; // BILLING_RESPONSE_RESULT_OK
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                               String developerPayload) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 1); // BILLING_RESPONSE_RESULT_USER_CANCELED
        return answer;
    }
}
