/*
 * Builds the home screen list from HomeBean rows, turning each bean's item_type into one of six
 * row layouts: scratch-card rows, a native ad row, a header row and three image tiles that share
 * one layout. getItemViewType picks the type, create inflates the matching holder, and bind fills
 * it and wires clicks that open activities or call the HomeAdapterListener. Two pieces of state
 * outlive single binds. One NativeAd is loaded on the first ad bind and then moved into whichever
 * ad row is bound later. One countdown timer sends its ticks to the most recently bound header
 * holder.
 */
package com.peldevo.bonus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.peldevo.bonus.R;
import com.peldevo.bonus.activity.GuaActivity;
import com.peldevo.bonus.activity.LottoActivity;
import com.peldevo.bonus.activity.PrizeActivity;
import com.peldevo.bonus.base.BaseDataAdapter;
import com.peldevo.bonus.bean.HomeBean;
import com.peldevo.bonus.common.CustomCountDownTimer;
import com.peldevo.bonus.common.GeneralConst;
import com.peldevo.bonus.utils.DateUtils;
import com.peldevo.bonus.utils.StatisticUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseDataAdapter {
    /**
     * These constants equal the item_type numbers the beans carry, so getItemViewType maps 0, 1,
     * 2, 3, 4 and 100 to themselves; any other item_type is shown as a list row.
     */
    private static final int TYPE_HEAD = 100;
    private static final int TYPE_LIST = 0;
    private static final int TYPE_AD = 1;
    private static final int TYPE_PAN = 2;
    private static final int TYPE_JFQ = 3;
    private static final int TYPE_VIDEO = 4;
    /**
     * At most one countdown exists: a header bind creates it only while this is null, and it goes
     * back to null on finish or in cancelTimer.
     */
    private CustomCountDownTimer mTimer;
    /** The holder the head row is bound to now; the countdown's ticks go to it. */
    private HolderHead headHolder;
    /**
     * Hides the base class context with an Activity so rows can call startActivity; the
     * constructor casts, so a Context that is not an Activity fails there with ClassCastException.
     */
    private Activity mContext;

    /**
     * Container of the ad row that holds the ad view now; it is null until the first successful
     * load, then compared against each bound ad row's container.
     */
    private NativeAdLayout nativeAdLayout;
    private LinearLayout adView;
    private NativeAd nativeAd;
    /**
     * Set when the single load request is made and never cleared, so the ad is requested at most
     * once per adapter.
     */
    private boolean isLoading;

    private HomeAdapterListener listener;

    public void setListener(HomeAdapterListener listener) {
        this.listener = listener;
    }

    public HomeAdapter(Context context) {
        super(context);
        mContext = (Activity) context;
        // The NativeAd is created here but loaded only when an ad row is first bound.
        nativeAd = new NativeAd(mContext, "YOUR_FB_PLACEMENT_ID");
    }

    @Override
    protected RecyclerView.ViewHolder create(ViewGroup parent, int viewType) {
        // Each case inflates its own layout; TYPE_PAN, TYPE_JFQ and TYPE_VIDEO share item_home_pan
        // and HolderOther, and differ only in what bind puts into them.
        switch (viewType) {
            case TYPE_LIST: {
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_home_list, parent, false);
                return new HolderList(inflate);
            }
            case TYPE_AD: {
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_home_ad, parent, false);
                return new HolderAd(inflate);
            }
            case TYPE_PAN: {
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_home_pan, parent, false);
                return new HolderOther(inflate);
            }
            case TYPE_JFQ: {
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_home_pan, parent, false);
                return new HolderOther(inflate);
            }
            case TYPE_HEAD: {
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_home_head, parent, false);
                return new HolderHead(inflate);
            }
            case TYPE_VIDEO: {
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_home_pan, parent, false);
                return new HolderOther(inflate);
            }
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        HomeBean homeBean = (HomeBean) mDatas.get(position);
        // For example, item_type 1 becomes TYPE_AD and 100 becomes TYPE_HEAD; a value outside the
        // known set, such as 7, falls back to TYPE_LIST.
        int item_type = homeBean.getItem_type();
        switch (item_type) {
            case 1:
                return TYPE_AD;
            case 0:
                return TYPE_LIST;
            case 2:
                return TYPE_PAN;
            case 3:
                return TYPE_JFQ;
            case 4:
                return TYPE_VIDEO;
            case 100:
                return TYPE_HEAD;
            default:
                return TYPE_LIST;
        }
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, int position) {
        // The switch keys on the holder's view type, which RecyclerView took from getItemViewType
        // when the holder was created, so each cast below matches the holder class create
        // returned.
        int itemType = holder.getItemViewType();
        switch (itemType) {
            case TYPE_LIST: {
                if (mDatas.size() > 0) {
                    HolderList viewHolder = (HolderList) holder;
                    HomeBean bean = (HomeBean) mDatas.get(position);
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.card)
                            .error(R.drawable.card);
                    Glide.with(mContext).load(bean.getMatch_image()).into(viewHolder.matchImage);
                    // Reward type 0 shows a dollar amount, so reward_num "5" becomes "$ 5"; type 1
                    // shows the bare number with a coin icon. Any other value leaves the text and
                    // icon a recycled holder last showed.
                    switch (bean.getReward_type()) {
                        case 0:
                            viewHolder.priceTv.setText("$ " + bean.getReward_num());
                            viewHolder.coinImage.setBackgroundResource(R.drawable.home_icon_dollar);
                            break;
                        case 1:
                            viewHolder.priceTv.setText(bean.getReward_num());
                            viewHolder.coinImage.setBackgroundResource(R.drawable.home_icon_coin);
                            break;
                    }
                    // The cover uses the card drawable both while loading and on failure.
                    Glide.with(mContext)
                            .load(bean.getCover())
                            .apply(options)
                            .into(viewHolder.picImage);
                    // The click logs the scratcher feature to both analytics calls. It then passes
                    // the bean as the "model" extra and also through the static
                    // GeneralConst.currentBean before opening GuaActivity.
                    viewHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("feature", "Scratcher");
                            StatisticUtil.addLogger(mContext, "homeClick", bundle);
                            StatisticUtil.addAppsFlyerLogger(mContext, "homeBannerClick_Scratcher");
                            Intent guaIntent = new Intent(mContext, GuaActivity.class);
                            guaIntent.putExtra("model", bean);
                            GeneralConst.currentBean = bean;
                            mContext.startActivity(guaIntent);
                        }
                    });
                }
                break;
            }
            case TYPE_AD: {
                // The native ad loads once; an ad row that does not hold it yet gets it once loaded.
                final View adRow = holder.itemView;
                // The listener captures the row bound at this moment, so onAdLoaded fills that
                // view even if it has since been recycled. After onError, isLoading stays true and
                // nativeAdLayout stays null, so neither branch here runs again.
                if (nativeAdLayout == null && !isLoading) {
                    isLoading = true;
                    nativeAd.setAdListener(new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Log.e("HomeAdapter", "Native ad failed to load: " + adError.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            inflateAd(nativeAd, adRow);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    });
                    nativeAd.loadAd();
                } else if (nativeAdLayout != null && nativeAdLayout != adRow.findViewById(R.id.native_ad_container)) {
                    inflateAd(nativeAd, adRow);
                }
                break;
            }
            case TYPE_PAN: {
                HolderOther viewHolder = (HolderOther) holder;
                viewHolder.picImg.setBackgroundResource(R.drawable.lucky_wheel);
                viewHolder.containerRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent panIntent = new Intent(mContext, PrizeActivity.class);
                        mContext.startActivity(panIntent);
                    }
                });
                break;
            }

            case TYPE_JFQ: {
                HolderOther viewHolder = (HolderOther) holder;
                // This tile only sets its image and gets no click listener of its own.
                viewHolder.picImg.setBackgroundResource(R.drawable.get_coins_easy);
                break;
            }

            case TYPE_VIDEO: {
                HolderOther viewHolder = (HolderOther) holder;
                viewHolder.picImg.setBackgroundResource(R.drawable.fre_coins);
                // Clicks are handed to the screen through HomeAdapterListener; with no listener
                // set they are ignored.
                viewHolder.containerRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick();
                        }
                    }
                });

                break;
            }
            case TYPE_HEAD: {
                HolderHead viewHolder = (HolderHead) holder;
                // Each header bind repoints headHolder, so the running timer's ticks and finish
                // update the holder bound last rather than the one that was current when the timer
                // started.
                headHolder = viewHolder;
                // The cover starts hidden and is shown below only while the lotto open time is
                // still ahead.
                viewHolder.coverRl.setVisibility(View.GONE);
                viewHolder.containerRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("feature", "Lotto");
                        StatisticUtil.addLogger(mContext, "homeClick", bundle);
                        StatisticUtil.addAppsFlyerLogger(mContext, "homeBannerClick_Lotto");
                        Intent lottoIntent = new Intent(mContext, LottoActivity.class);
                        mContext.startActivity(lottoIntent);
                    }
                });
                if (GeneralConst.lottoBean != null) {
                    // Both values are treated as seconds: if open_time is 3600 past clientDate,
                    // balanceTime is 3600, and the timer runs 3,600,000 ms, ticking each 1000 ms.
                    // Zero or a negative value means the time has passed, so the cover stays
                    // hidden.
                    int balanceTime = GeneralConst.lottoBean.getOpen_time() - GeneralConst.clientDate;
                    if (balanceTime > 0) {
                        viewHolder.coverRl.setVisibility(View.VISIBLE);
                        // Only one timer exists per adapter. Later binds do not create another
                        // while it runs, and its ticks update the holder the head row is bound to.
                        if (mTimer == null) {
                            mTimer = new CustomCountDownTimer(balanceTime * 1000, 1000);
                            mTimer.start();
                            mTimer.setUpdateListener(new CustomCountDownTimer.OnTimeUpdateListener() {
                                @Override
                                public void onTick(final long time) {
                                    Log.i("initTimer", "onTick" + time);
                                    // Remaining milliseconds are cut to whole seconds before
                                    // formatting; for example, 61500 ms becomes 61.
                                    headHolder.timeTv.setText(DateUtils.convertBalanceTime(time / 1000));
                                }

                                @Override
                                public void onFinish() {
                                    // On finish the cover hides and mTimer goes back to null, so
                                    // the next header bind with time left can start a new timer.
                                    headHolder.coverRl.setVisibility(View.GONE);
                                    mTimer.cancel();
                                    mTimer = null;
                                }
                            });
                        }
                    }
                } else {
                    viewHolder.coverRl.setVisibility(View.GONE);
                }
            }
            break;
            default:
                break;
        }

    }

    /** Stops the lotto countdown when the screen that shows the list goes away. */
    public void cancelTimer() {
        // Cancelling and nulling together let a later header bind start a new countdown.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Moves the single NativeAd into the given ad row. It unregisters the ad from any earlier
     * view, inflates native_ad_layout into the row's native_ad_container, refreshes the ad-choices
     * slot, fills the text fields from the ad's metadata and registers the new views for clicks.
     * It records the container in nativeAdLayout, which bind uses to tell whether a row already
     * holds the ad.
     */
    private void inflateAd(NativeAd nativeAd, View view) {
        // Unregister last ad
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = view.findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = view.findViewById(R.id.ad_choices_container);
        // The choices container is looked up in the row, not in adView, and is emptied first so
        // that repeated inflation into the same row keeps a single options view.
        AdOptionsView adOptionsView = new AdOptionsView(mContext, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // Without a call to action the button is INVISIBLE rather than GONE, so it keeps its space
        // in the layout; its text is still set.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    private class HolderList extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView picImage;
        TextView priceTv;
        ImageView coinImage;
        ImageView matchImage;

        public HolderList(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_container);
            picImage = itemView.findViewById(R.id.image_pic);
            priceTv = itemView.findViewById(R.id.tv_price);
            coinImage = itemView.findViewById(R.id.image_coin);
            matchImage = itemView.findViewById(R.id.image_match);
        }
    }

    /**
     * Ad rows cache no views; bind and inflateAd look up their containers from itemView each time.
     */
    private class HolderAd extends RecyclerView.ViewHolder {

        public HolderAd(@NonNull View itemView) {
            super(itemView);

        }
    }

    /**
     * Shared by the three tile types; bind sets picImg's background and, for the wheel and video
     * tiles, a click listener on containerRl.
     */
    private class HolderOther extends RecyclerView.ViewHolder {
        RelativeLayout containerRl;
        ImageView picImg;

        public HolderOther(@NonNull View itemView) {
            super(itemView);
            containerRl = itemView.findViewById(R.id.rl_container);
            picImg = itemView.findViewById(R.id.image_bg);
        }
    }

    /**
     * coverRl is shown only while a countdown runs, and timeTv receives each tick.
     */
    private class HolderHead extends RecyclerView.ViewHolder {
        RelativeLayout containerRl, coverRl;
        TextView timeTv;

        public HolderHead(@NonNull View itemView) {
            super(itemView);
            containerRl = itemView.findViewById(R.id.rl_container);
            coverRl = itemView.findViewById(R.id.rl_cover);
            timeTv = itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * Implemented by the screen to react to taps on the video tile, the only row that calls it.
     */
    public interface HomeAdapterListener {
        void onItemClick();
    }
}
