/*
 * Keeps one lazily made instance whose onCreate starts the Unity Ads SDK for the game id.
 */
package com.lanveria.entity.unityAds;

import android.app.Activity;

import com.unity3d.ads.UnityAds;

/**
 * Starts Unity Ads.
 */
public class UnityAdsEntity {
    private static final String GAME_ID = "YOUR_UNITY_GAME_ID";
    private static UnityAdsEntity instance;

    public static UnityAdsEntity getInstance() {
        if (instance == null) {
            instance = new UnityAdsEntity();
        }
        return instance;
    }

    public void onCreate(Activity activity) {
        // Initializes with the application context rather than the activity; the false argument
        // turns test mode off.
        UnityAds.initialize(activity.getApplicationContext(), GAME_ID, false);
    }
}
