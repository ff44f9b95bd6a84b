// Stands in for the Unity Ads SDK's UnityAds: start-up that does nothing.
package com.unity3d.ads;

import android.content.Context;

public class UnityAds {
    public static void initialize(Context context, String gameId, boolean testMode) {
    }
}
