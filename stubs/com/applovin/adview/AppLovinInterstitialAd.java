// Stands in for the AppLovin SDK's AppLovinInterstitialAd: no interstitial is ever ready here.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    public static boolean isAdReadyToDisplay(Context context) {
        return false;
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        throw new IllegalStateException("no interstitial is ever ready here");
    }
}
