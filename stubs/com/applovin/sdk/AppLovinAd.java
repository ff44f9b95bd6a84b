// Stands in for the AppLovin SDK's AppLovinAd: a loaded ad, which never exists here.
package com.applovin.sdk;

public interface AppLovinAd {
}
