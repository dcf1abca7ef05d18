// Stand-in for Unity Ads: ready once initialized, and a shown ad starts and completes at once.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, SHOW_ERROR, INTERNAL_ERROR }

    private static IUnityAdsListener listener;
    private static boolean initialized;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        initialized = true;
    }

    public static boolean isReady(String placementId) {
        return initialized;
    }

    /**
     * Reports start and COMPLETED at once and shows nothing, unlike Unity Ads.
     */
    public static void show(Activity activity, String placementId) {
        IUnityAdsListener l = listener;
        if (l == null) return;
        l.onUnityAdsStart(placementId);
        l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }
}
