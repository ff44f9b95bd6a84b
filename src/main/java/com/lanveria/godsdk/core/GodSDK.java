/*
 * Holds one framework instance that loads plug-ins by reflection and keeps them in load order.
 * initSDK reads the asset properties, builds each listed plug-in, starts it and registers its
 * life-cycle listener with ActivityAgent. getPluginByType then searches those plug-ins, and
 * release ends them. Debug output goes through the inner Debugger only while debug mode is on.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The plug-in framework: loads the plug-ins that the asset file PLUGINS names (id=class name),
 * starts them and hands their life-cycle listeners to ActivityAgent.
 */
public class GodSDK {
    private static final String TAG = "GodSDK";
    private static final String PLUGINS = "godsdk_plugins.cfg";
    private static GodSDK sInstance;

    private final List<SDKPluginProtocol> mPlugins = new ArrayList<SDKPluginProtocol>();
    /**
     * Inner rather than static, so it reads this instance's mDebugMode on each call.
     */
    private final Debugger mDebugger = new Debugger();
    private boolean mDebugMode;

    /**
     * The caller's source of plug-in ids, which initSDK drains once, in order.
     */
    public interface IGodSDKIterator<T> {
        boolean hasNext();

        T next();
    }

    /** Logs to android.util.Log while debug mode is on. */
    public class Debugger {
        public void i(String msg) {
            if (mDebugMode) {
                Log.i(TAG, msg);
            }
        }
    }

    /**
     * Synchronized, so two threads asking for the first time still share one instance.
     */
    public static synchronized GodSDK getInstance() {
        if (sInstance == null) {
            sInstance = new GodSDK();
        }
        return sInstance;
    }

    /**
     * Posts rather than runs, so the runnable waits for the main loop even when the caller is
     * already on the main thread.
     */
    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public Debugger getDebugger() {
        return mDebugger;
    }

    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    /** Starts from empty lists: the plug-ins of an earlier activity hear no more. */
    public void initSDK(Activity activity, IGodSDKIterator<Integer> ids) {
        mPlugins.clear();
        ActivityAgent.sListeners.clear();
        Properties classNames = new Properties();
        // try-with-resources closes the asset stream whether loading succeeds or fails.
        try (InputStream in = activity.getAssets().open(PLUGINS)) {
            classNames.load(in);
            while (ids.hasNext()) {
                final Integer id = ids.next();
                String className = classNames.getProperty(String.valueOf(id));
                if (className == null) {
                    continue;
                }
                // The class needs an accessible no-argument constructor; a missing class or
                // constructor ends up in the catch below.
                SDKPluginProtocol plugin = (SDKPluginProtocol) Class.forName(className)
                        .getDeclaredConstructor().newInstance();
                // No configuration map is passed; the listener only logs the success through the
                // debugger, naming the id.
                plugin.initSDK(activity, null, new SDKListener() {
                    @Override
                    public void onInitSuccess(CallbackStatus status) {
                        mDebugger.i("plug-in " + id + " init success: " + status.getMsg());
                    }
                });
                // Plug-ins and their listeners are added in id order, which sets both lookup
                // priority and the order in which life-cycle calls arrive.
                mPlugins.add(plugin);
                ActivityAgent.sListeners.add(plugin.getActivityLifeCycleListener());
            }
        } catch (IOException | ReflectiveOperationException e) {
            // One failing plug-in stops the loading of the rest; those already started stay in
            // both lists.
            throw new IllegalStateException("GodSDK plug-ins not loaded", e);
        }
    }

    /** The first plug-in part that serves the type, or null. */
    Object getPluginByType(SDKPluginProtocol.PluginType type) throws Exception {
        // Earlier-loaded plug-ins win, so when two plug-ins serve one type, the one whose id came
        // first from the iterator decides.
        for (SDKPluginProtocol plugin : mPlugins) {
            Object part = plugin.getPluginByType(type);
            if (part != null) {
                return part;
            }
        }
        return null;
    }

    /** The plug-ins still hear the rest of the activity's life cycle, onDestroy included. */
    public void release(Activity activity) {
        // Only release is called here; the lists keep the plug-ins until a following initSDK
        // clears them.
        for (SDKPluginProtocol plugin : mPlugins) {
            plugin.release(activity);
        }
    }
}
