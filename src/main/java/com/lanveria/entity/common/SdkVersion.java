/*
 * Caches the device API level on first use and offers two comparisons against it.
 */
package com.lanveria.entity.common;

import android.os.Build;

public class SdkVersion {

    private static int sdkVersion = 0;
    
    public static int getSdkVersion()
    {
        // Zero marks the value as not yet read, since SDK_INT is never zero.
        if (sdkVersion == 0) {
            sdkVersion = Build.VERSION.SDK_INT;
        }
        
        return sdkVersion;
    }
    
    /**
     * True for API 22 and lower, as M is 23.
     */
    public static boolean Below23()
    {
    	return getSdkVersion() < Build.VERSION_CODES.M;
    }
    
    // Above Android 1.6 (API level 4)
    public static boolean Above16()
    {
        return getSdkVersion() > Build.VERSION_CODES.DONUT;
    }
}
