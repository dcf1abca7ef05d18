/*
 * Shows a rewarded video for one placement, trying up to three ad networks in turn. show() loads
 * or plays a Facebook rewarded video. A Facebook error falls back to the Unity Ads placement
 * chosen in the constructor, but only when it is ready. A Unity error falls back to an AppLovin
 * interstitial, but only if one was preloaded. Results reach the optional LuckyAdListener as state
 * 1 for a finished video and 2 for a closed one. mDialog is shown while the Facebook ad loads and
 * is dismissed from the start, error, load and finish callbacks.
 */
package com.peldevo.bonus.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.peldevo.bonus.common.GeneralConst;
import com.peldevo.bonus.view.LoadingDialog;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class LuckyAdUtils implements RewardedVideoAdListener, IUnityAdsListener {
    private RewardedVideoAd rewardedVideoAd;
    private String mPlacement;
    private LoadingDialog mDialog;
    private String mUnityKey;
    private AppLovinInterstitialAdDialog interstitialAd;
    /**
     * Holds the latest AppLovin ad from either load listener below. It stays null until one
     * arrives, and only then can a Unity error show it.
     */
    private AppLovinAd loadedAd;
    private Activity mContext;
    /**
     * Null until setListener is called; every callback checks it, so events are dropped while it
     * is unset.
     */
    private LuckyAdListener listener;

    public void setListener(LuckyAdListener listener) {
        this.listener = listener;
    }

    public LuckyAdUtils(Activity context, String placement, LoadingDialog dialog) {
        this.mContext = context;
        this.mDialog = dialog;
        this.mPlacement = placement;
        String facebookKey="";
        // The placement picks both ad keys; a placement other than the four listed leaves
        // mUnityKey null.
        if (placement.equals("home")) {
            facebookKey = "YOUR_FACEBOOK_PLACEMENT_ID_HOME";
            mUnityKey = "home_clock";
        } else if (placement.equals("gua")) {
            facebookKey = "YOUR_FACEBOOK_PLACEMENT_ID_SCRATCHER";
            mUnityKey = "scratcher_between";
        } else if (placement.equals("lotto")) {
            facebookKey = "YOUR_FACEBOOK_PLACEMENT_ID_SCRATCHER";
            mUnityKey = "unlock_lotto";
        } else if (placement.equals("prize")) {
            facebookKey = "YOUR_FACEBOOK_PLACEMENT_ID_PRIZE";
            mUnityKey = "luckywheel_bonus";
        }
        rewardedVideoAd = new RewardedVideoAd(context, facebookKey);
        rewardedVideoAd.setAdListener(this);
        // Each instance initializes Unity Ads with itself as listener, and AppLovin too. It then
        // starts preloading an AppLovin interstitial so the last fallback may have an ad ready.
        UnityAds.initialize(mContext, "YOUR_UNITY_GAME_ID", this);
        AppLovinSdk.initializeSdk(mContext);
        interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(mContext), mContext);
        AppLovinSdk.getInstance(mContext).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                loadedAd = appLovinAd;
            }

            @Override
            public void failedToReceiveAd(int i) {
                Log.i("ssss", i + "");

            }
        });

        interstitialAd.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                Log.i("ssss", "");
                loadedAd = appLovinAd;
            }

            @Override
            public void failedToReceiveAd(int i) {
                Log.i("ssss", i + "");
            }
        });
        interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                //  广告显示的代码
                DialogUtil.dismissDialog(mDialog);
                Log.i("ssss", "");

            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                Log.i("ssss", "");
                DialogUtil.dismissDialog(mDialog);
            }
        });
        interstitialAd.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd ad) {
                Log.i("ssss", "");
                DialogUtil.dismissDialog(mDialog);
            }

            // Sends 1 (only for a fully watched video) then 2, the same pair the Facebook path
            // delivers through its completed and closed callbacks.
            @Override
            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                Log.i("ssss", "");
                if (listener != null) {
                    if (fullyWatched) listener.onAdState(1);
                    listener.onAdState(2);
                }
            }
        });
    }

    public void show() {
        // Does nothing unless the config's ads ban flag is "0". A loaded ad plays at once;
        // otherwise the dialog covers the load and onAdLoaded plays the ad when it arrives.
        if (GeneralConst.configBean.getAds_ban().equals("0")) {
            if (rewardedVideoAd.isAdLoaded()) {
                rewardedVideoAd.show();
            } else {
                DialogUtil.showDialog(mDialog);
                rewardedVideoAd.loadAd();
            }
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        giveReward();
    }


    @Override
    public void onError(Ad ad, AdError adError) {
        // On a Facebook failure the code hides the dialog and switches to the Unity placement. If
        // that placement is not ready, nothing plays and the listener hears nothing.
        DialogUtil.dismissDialog(mDialog);
        if (UnityAds.isReady(mUnityKey)) {
            UnityAds.show(mContext, mUnityKey);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        DialogUtil.dismissDialog(mDialog);
        // Analytics events are sent only for the "gua" and "lotto" placements, before the video is
        // shown.
        if (rewardedVideoAd.isAdLoaded()) {
            if (mPlacement.equals("gua")) {
                Bundle bundle = new Bundle();
                bundle.putString("placement", "ScratcherBonus");
                StatisticUtil.addLogger(mContext, "AdShow", bundle);
                StatisticUtil.addAppsFlyerLogger(mContext, "AdShow_ScratcherBonus");
            } else if (mPlacement.equals("lotto")) {
                Bundle bundle = new Bundle();
                bundle.putString("placement", "LottoChance");
                StatisticUtil.addLogger(mContext, "AdShow", bundle);
                StatisticUtil.addAppsFlyerLogger(mContext, "AdShow_LottoChance");
            }
            rewardedVideoAd.show();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Click events mirror the show events, again only for "gua" and "lotto".
        if (mPlacement.equals("gua")) {
            Bundle bundle = new Bundle();
            bundle.putString("placement", "ScratcherBonus");
            StatisticUtil.addLogger(mContext, "AdClick", bundle);
            StatisticUtil.addAppsFlyerLogger(mContext, "AdClick_ScratcherBonus");
        } else if (mPlacement.equals("lotto")) {
            Bundle bundle = new Bundle();
            bundle.putString("placement", "LottoChance");
            StatisticUtil.addLogger(mContext, "AdClick", bundle);
            StatisticUtil.addAppsFlyerLogger(mContext, "AdClick_LottoChance");
        }
    }

    @Override
    public void onRewardedVideoClosed() {
        rewardClose();
    }

    @Override
    public void onUnityAdsReady(String s) {
        UnityAds.isReady(mUnityKey);
    }

    @Override
    public void onUnityAdsStart(String s) {
        // 广告开始播放就执行
        DialogUtil.dismissDialog(mDialog);
    }

    /**
     * Only a COMPLETED finish reports, sending 1 and then 2 back to back; skipped or errored
     * finishes send nothing.
     */
    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        DialogUtil.dismissDialog(mDialog);
        if (finishState == UnityAds.FinishState.COMPLETED) {
            // 用户完整播放了该广告，展示奖励。
            if (listener != null) {
                listener.onAdState(1);
                listener.onAdState(2);
            }
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
        // The last fallback shows the interstitial only when an ad has already been received;
        // otherwise nothing plays.
        if (loadedAd != null) interstitialAd.showAndRender(loadedAd);
    }

    /**
     * The Facebook path reports in two steps: onRewardedVideoCompleted sends 1 through here, and
     * onRewardedVideoClosed sends 2 through rewardClose.
     */
    private void giveReward() {
        if (listener != null) {
            listener.onAdState(1);
        }

    }

    private void rewardClose() {
        if (listener != null) {
            listener.onAdState(2);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    /**
     * Releases the Facebook video and detaches the AppLovin load listener; the Unity and AppLovin
     * display listeners are left as they are.
     */
    public void destroyAd() {
        rewardedVideoAd.destroy();
        interstitialAd.setAdLoadListener(null);
    }

    /**
     * On each path that sends both states, 1 arrives before 2; AppLovin sends 2 alone when the
     * video was not fully watched.
     */
    public interface LuckyAdListener {
        void onAdState(int state); // 1 视频完成，2 视频关闭
    }
}
