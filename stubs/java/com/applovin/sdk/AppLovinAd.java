// Stand-in for an AppLovin ad handed from loading to display.
package com.applovin.sdk;

public interface AppLovinAd {
}
