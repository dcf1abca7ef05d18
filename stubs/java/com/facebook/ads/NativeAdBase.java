// Stand-in for the Facebook Audience Network native ads: fixed sample texts, clicks on registered views report onAdClicked.
package com.facebook.ads;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAdBase extends StandInAd<NativeAdListener> {
    private final List<View> registeredViews = new ArrayList<>();

    /**
     * These texts are fixed here, where Facebook returns the loaded ad's own.
     */
    public String getAdvertiserName() {
        return "Sample advertiser";
    }

    public String getAdBodyText() {
        return "An ad body";
    }

    public String getAdSocialContext() {
        return "Sample social context";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /**
     * Clicks only call onAdClicked; Facebook also opens the ad's target.
     */
    protected void registerClickableViews(List<View> clickableViews) {
        unregisterView();
        if (clickableViews == null) return;
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onAdClicked(NativeAdBase.this);
                }
            });
            registeredViews.add(view);
        }
    }

    public void unregisterView() {
        for (View view : registeredViews) view.setOnClickListener(null);
        registeredViews.clear();
    }
}
