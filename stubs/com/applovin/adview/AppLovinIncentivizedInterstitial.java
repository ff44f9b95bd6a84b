// Stands in for the AppLovin SDK's AppLovinIncentivizedInterstitial (rewarded ads): no ad is ever
// ready here, so a preload reports no fill.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinIncentivizedInterstitial {
    /** AppLovin's error code for no fill. */
    private static final int NO_FILL = 204;
    /** AppLovin's error code for showing with no ad preloaded. */
    private static final int NO_AD_PRELOADED = -300;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void setUserIdentifier(String userIdentifier) {
    }

    public void preload(AppLovinAdLoadListener listener) {
        listener.failedToReceiveAd(NO_FILL);
    }

    public boolean isAdReadyToDisplay() {
        return false;
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener videoPlaybackListener,
                     AppLovinAdDisplayListener displayListener,
                     AppLovinAdClickListener clickListener) {
        rewardListener.validationRequestFailed(null, NO_AD_PRELOADED);
    }
}
