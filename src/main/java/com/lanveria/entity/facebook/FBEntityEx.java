package com.lanveria.entity.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;

/**
 * Starts the Facebook SDK and hands it the game's activity results. The SDK logs app
 * activation itself, so resume, pause and destroy leave it alone.
 */
public class FBEntityEx {
    private static FBEntityEx instance;
    private CallbackManager callbackManager;

    public static FBEntityEx getInstance() {
        if (instance == null) {
            instance = new FBEntityEx();
        }
        return instance;
    }

    public void onCreate(Activity activity) {
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
