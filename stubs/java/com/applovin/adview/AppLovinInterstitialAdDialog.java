// Stand-in for the AppLovin interstitial: showing an ad reports display, a fully watched video and hiding at once.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinInterstitialAdDialog {
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdVideoPlaybackListener playbackListener;

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        playbackListener = listener;
    }

    /**
     * Fires display, a full playback and hide at once; AppLovin reports these only as the ad is
     * really shown.
     */
    public void showAndRender(AppLovinAd ad) {
        if (displayListener != null) displayListener.adDisplayed(ad);
        if (playbackListener != null) playbackListener.videoPlaybackBegan(ad);
        if (playbackListener != null) playbackListener.videoPlaybackEnded(ad, 100, true);
        if (displayListener != null) displayListener.adHidden(ad);
    }
}
