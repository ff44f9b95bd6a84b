/*
 * Wraps the AppLovin SDK for one activity. onCreate initialises the SDK, creates a rewarded
 * incentivized interstitial and starts preloading it, so it must run before either show method,
 * which use the fields it sets. showRewardAd plays the preloaded reward ad and reports each
 * outcome as a numeric code through showAdsCallBack, which forwards it to the script side via
 * AppActivity and then preloads the next reward ad. showInterstitial shows a plain interstitial
 * whose listeners only log.
 */
package com.lanveria.entity.applovin;

import android.app.Activity;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.lanveria.entity.common.utils.JsonUtil;
import com.lanveria.made.AppActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ApplovinEntity {
    private static final String TAG = "hyz ApplovinEntity";
    private static ApplovinEntity instance;
    private static Activity m_activity;
    private AppLovinSdk sdk;
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;
    private WeakReference<Activity> weakRef;
    /**
     * Returns one shared instance, created on the first call; all callbacks below route through
     * it.
     */
    public static ApplovinEntity getInstance()
    {
        if(instance==null)
        {
            instance=new ApplovinEntity();
        }
        return instance;
    }
    public void onCreate(Activity activity)
    {
        m_activity=activity;
        // Show methods pass weakRef.get() to the SDK rather than holding the activity strongly
        // through this reference.
        weakRef=new WeakReference<Activity>(m_activity);
        AppLovinSdk.initializeSdk(m_activity.getApplicationContext());
        incentivizedInterstitial = AppLovinIncentivizedInterstitial.create( m_activity.getApplicationContext() );
        incentivizedInterstitial.setUserIdentifier("DEMO_USER_IDENTIFIER");
        // Preloading needs incentivizedInterstitial from the line above; sdk is assigned only
        // afterwards and is used solely by showInterstitial.
        preloadReward();
        sdk = AppLovinSdk.getInstance(m_activity.getApplicationContext());
    }
    /**
     * Loads the next reward ad so a later isAdReadyToDisplay check can pass; both load outcomes
     * are only logged.
     */
    public void preloadReward()
    {
    	incentivizedInterstitial.preload(new AppLovinAdLoadListener() {
			
			@Override
			public void failedToReceiveAd(int errorCode) {
				 Log.e(TAG, "");
			}
			
			@Override
			public void adReceived(AppLovinAd ad) {
				 Log.e(TAG, "");
			}
		});
    }
    /**
     * Sends the outcome code to the script event showApplovinCallBack, e.g. code 2 becomes a
     * JsonUtil string built from the map {code: "2"}, then preloads so the next reward request has
     * an ad queued.
     */
    public void showAdsCallBack(int code)
    {

        Map<String,String> map=new HashMap<String,String>();
        map.put("code",String.valueOf(code));
        String params=new JsonUtil(map).toString();
        AppActivity.mActivity.luaCallEvent("showApplovinCallBack",params);
        preloadReward();
    }
    public void showInterstitial()
    {
    	// When no interstitial is ready, nothing is shown and only the else branch logs.
    	if ( AppLovinInterstitialAd.isAdReadyToDisplay( weakRef.get() ) )
        {
            AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create( sdk, weakRef.get() );
            interstitialAdDialog.setAdLoadListener( new AppLovinAdLoadListener()
            {
                @Override
                public void adReceived(final AppLovinAd appLovinAd)
                {
                    Log.e( TAG, "Interstitial loaded" );
                }

                @Override
                public void failedToReceiveAd(final int errorCode) {
                    if ( errorCode == 204 )
                    {
                        Log.e( TAG, "No-fill: No ads are currently available for this device/country" );
                    }
                    else
                    {
                        Log.e( TAG, "Interstitial failed to load with error code " + errorCode );
                    }
                }
            });

            interstitialAdDialog.setAdDisplayListener( new AppLovinAdDisplayListener()
            {
                @Override
                public void adDisplayed(final AppLovinAd appLovinAd)
                {
                    Log.e( TAG, "Interstitial Displayed" );
                }

                @Override
                public void adHidden(final AppLovinAd appLovinAd)
                {
                    Log.e( TAG, "Interstitial Hidden" );
                }
            } );

            interstitialAdDialog.setAdClickListener( new AppLovinAdClickListener()
            {
                @Override
                public void adClicked(final AppLovinAd appLovinAd)
                {
                    Log.e( TAG, "Interstitial Clicked" );
                }
            } );

            interstitialAdDialog.setAdVideoPlaybackListener( new AppLovinAdVideoPlaybackListener()
            {
                @Override
                public void videoPlaybackBegan(final AppLovinAd ad)
                {
                    Log.e( TAG, "Video Started" );
                }

                @Override
                public void videoPlaybackEnded(final AppLovinAd ad, final double percentViewed, final boolean fullyWatched)
                {
                    if(fullyWatched)
                	{
                		System.out.println("显示完了");
                	}
                    Log.e( TAG, "Video Ended" );
                }
            } );

            // Shown only after all four listeners are attached, so every event reaches them.
            interstitialAdDialog.show();
        }
        else
        {
            Log.e( TAG, "Interstitial not ready for display.\nPlease check SDK key or internet connection." );
        }
    }
    /**
     * Codes reported through showAdsCallBack: 1 after -600, 0 after -300, -400 or -500, 2 when the
     * video is fully watched, 3 when no ad is ready.
     */
    public void showRewardAd()
    {
    	AppLovinAdRewardListener rewardListener=new AppLovinAdRewardListener() {
			@Override
			public void userOverQuota(AppLovinAd ad, Map<String, String> response) {
				Log.e( TAG, "Reward validation request exceeded quota with response: "+response);
			}
			
			@Override
			public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
				final String currencyName = map.get( "currency" );
		        final String amountGivenString = map.get( "amount" );
		        Log.e( TAG, "Rewarded " + amountGivenString + " " + currencyName );
			}
			
			@Override
			public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
				Log.e( TAG, "Reward validation request was rejected with response: "+ response);
			}
			
			@Override
			public void validationRequestFailed(AppLovinAd ad, int errorCode) {
				// -600: user closed the video; -300/-400/-500: no ad preloaded, server error, server timeout
		        if ( errorCode == -600 )
		        {
		        	ApplovinEntity.getInstance().showAdsCallBack(1);
		        }
		        else if ( errorCode == -300 || errorCode == -400 )
		        {
		        	ApplovinEntity.getInstance().showAdsCallBack(0);
		        }
		        else if ( errorCode == -500 )
		        {
		        	ApplovinEntity.getInstance().showAdsCallBack(0);
		        }
		        // Logged for every validation failure; error codes other than the four handled
		        // above send no callback at all.
		        Log.e( TAG, "Reward validation request failed with error code: " + errorCode );
			}
			
			@Override
			public void userDeclinedToViewAd(AppLovinAd ad) {
				Log.e( TAG, "User declined to view ad");
			}
		};
        AppLovinAdVideoPlaybackListener videoPlaybackListener=new AppLovinAdVideoPlaybackListener() {
			
			@Override
			public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
				// A partially watched video sends no callback from this listener, so code 2 means
				// a full view.
				if(fullyWatched)
                {
					ApplovinEntity.getInstance().showAdsCallBack(2);
                }
                Log.e( TAG, "Video Ended" );
			}
			
			@Override
			public void videoPlaybackBegan(AppLovinAd ad) {
				Log.e( TAG, "Video Started" );
			}
		};
		AppLovinAdDisplayListener adDisplayListener =new AppLovinAdDisplayListener() {
			
			@Override
			public void adHidden(AppLovinAd ad) {
				Log.e( TAG, "Ad Dismissed" );
			}
			
			@Override
			public void adDisplayed(AppLovinAd ad) {
				Log.e( TAG, "Ad Displayed" );
			}
		};
		AppLovinAdClickListener clickListener=new AppLovinAdClickListener() {
			
			@Override
			public void adClicked(AppLovinAd ad) {
				Log.e( TAG, "Ad Click" );
			}
		};
    	// Because showAdsCallBack also preloads, a not-ready result at least starts a new load for
    	// the next attempt.
    	if(incentivizedInterstitial.isAdReadyToDisplay())
    	{
    		incentivizedInterstitial.show(weakRef.get(), rewardListener, videoPlaybackListener, adDisplayListener, clickListener);
    	}
    	else
    	{
    		getInstance().showAdsCallBack(3);
    	}
    	
    }
}
