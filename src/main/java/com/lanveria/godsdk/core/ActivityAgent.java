/*
 * Holds one static list of listeners that GodSDK.initSDK clears and then fills in plug-in load
 * order. Each static method relays one activity callback to every listener in list order, on the
 * caller's thread. Nothing here hooks the activity, so callbacks arrive only when the activity's
 * own code calls these methods. An exception from one listener ends the loop, so the listeners
 * after it miss that callback.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards the game activity's life cycle to the listener of every plug-in GodSDK loaded.
 */
public class ActivityAgent {
    /**
     * Package-private so that GodSDK can clear and fill it; adding or removing while a relay loop
     * runs throws ConcurrentModificationException.
     */
    static final List<ActivityLifeCycleListener> sListeners =
            new ArrayList<ActivityLifeCycleListener>();

    public static void onStart(Activity activity) {
        for (ActivityLifeCycleListener listener : sListeners) {
            listener.onStart(activity);
        }
    }

    public static void onRestart(Activity activity) {
        for (ActivityLifeCycleListener listener : sListeners) {
            listener.onRestart(activity);
        }
    }

    public static void onResume(Activity activity) {
        for (ActivityLifeCycleListener listener : sListeners) {
            listener.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        for (ActivityLifeCycleListener listener : sListeners) {
            listener.onPause(activity);
        }
    }

    public static void onStop(Activity activity) {
        for (ActivityLifeCycleListener listener : sListeners) {
            listener.onStop(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        for (ActivityLifeCycleListener listener : sListeners) {
            listener.onDestroy(activity);
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        for (ActivityLifeCycleListener listener : sListeners) {
            listener.onNewIntent(activity, intent);
        }
    }

    /**
     * Every listener gets the result whatever its request code, so each one has to tell whether
     * the code belongs to it.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode,
                                        Intent data) {
        for (ActivityLifeCycleListener listener : sListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
