// Stand-in for the Facebook Audience Network interstitial: showing it displays and dismisses it at once.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends StandInAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        InterstitialAdListener l = listener;
        if (l != null) {
            l.onInterstitialDisplayed(this);
            l.onInterstitialDismissed(this);
        }
    }
}
