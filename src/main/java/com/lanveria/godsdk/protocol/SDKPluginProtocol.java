package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.SDKListener;

import java.util.Map;

/**
 * A GodSDK plug-in, loaded by the class name that the plug-in file in assets gives for its id.
 */
public interface SDKPluginProtocol {
    enum PluginType {
        SDK, IAP
    }

    boolean initSDK(Activity activity, Map<String, String> configMap, SDKListener listener);

    boolean isQuitRequired();

    void quit(Activity activity, SDKListener listener);

    void release(Activity activity);

    ActivityLifeCycleListener getActivityLifeCycleListener();

    /** The part of the plug-in that serves the type, or null. */
    Object getPluginByType(PluginType type) throws Exception;
}
