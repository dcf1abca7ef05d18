// Stand-in base for the Facebook Audience Network ads: loading succeeds at once, nothing goes over the network.
package com.facebook.ads;

public abstract class StandInAd<L extends AdListener> implements Ad {
    protected L listener;
    protected boolean loaded;

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = true;
        if (listener != null) listener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
