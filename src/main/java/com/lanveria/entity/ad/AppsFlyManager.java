/*
 * Holds one lazily made instance whose creation starts AppsFlyer tracking for the app.
 */
package com.lanveria.entity.ad;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

/**
 * Starts AppsFlyer install tracking once, on first use.
 */
public class AppsFlyManager {
    private static final String DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    private static AppsFlyManager instance;

    private AppsFlyManager(Activity activity) {
        AppsFlyerLib.getInstance().startTracking(activity.getApplication(), DEV_KEY);
    }

    /**
     * Only the first call uses its activity, taking its Application so tracking is tied to the app
     * rather than the activity; later calls return the same instance and ignore the activity
     * passed.
     */
    public static AppsFlyManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new AppsFlyManager(activity);
        }
        return instance;
    }
}
