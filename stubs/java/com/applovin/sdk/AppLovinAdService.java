// Stand-in for the AppLovin ad service: every load delivers an ad at once.
package com.applovin.sdk;

public class AppLovinAdService {
    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        if (listener != null) listener.adReceived(new AppLovinAd() {
        });
    }
}
