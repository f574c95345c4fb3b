/*
 * Single object through which the proxy layer reaches channel ads and payment. Each ad and
 * lifecycle method hands its arguments to the static Ads class and returns its answer unchanged,
 * and pay hands them to Pay. ProxyHelper.onCreate creates the instance and calls onCreate at once,
 * then posts init to the UI thread, so onCreate always comes before init.
 */
package com.cylaza.sdk;

import android.app.Activity;

import com.myapp.sdkproxy.AdPosition;
import com.myapp.sdkproxy.OnAdListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;

/**
 * The channel SDK that ProxyHelper.getSdk() hands out. It forwards to Ads and Pay.
 */
public class ChannelSdk
{
    public void onCreate(Activity activity)
    {
        Ads.onCreate(activity);
    }

    public void init(Activity activity)
    {
        Ads.init(activity);
    }

    public void onDestroy()
    {
        Ads.onDestroy();
    }

    public void loadBannerAd(Activity activity, AdPosition position, OnAdListener listener)
    {
        Ads.loadBannerAd(activity, position, listener);
    }

    public boolean isBannerAdLoaded(Activity activity)
    {
        return Ads.isBannerAdLoaded(activity);
    }

    public void showBannerAd(Activity activity)
    {
        Ads.showBannerAd(activity);
    }

    public void hideBannerAd(Activity activity)
    {
        Ads.hideBannerAd(activity);
    }

    public void loadInterstitialAd(Activity activity, OnAdListener listener)
    {
        Ads.loadInterstitialAd(activity, listener);
    }

    public boolean isInterstitialAdLoaded(Activity activity)
    {
        return Ads.isInterstitialAdLoaded(activity);
    }

    public void showInterstitialAd(Activity activity)
    {
        Ads.showInterstitialAd(activity);
    }

    public void loadRewardVideoAd(Activity activity, OnAdListener listener)
    {
        Ads.loadRewardVideoAd(activity, listener);
    }

    public boolean isRewardVideoAdLoaded(Activity activity)
    {
        return Ads.isRewardVideoAdLoaded(activity);
    }

    public void showRewardVideoAd(Activity activity)
    {
        Ads.showRewardVideoAd(activity);
    }

    /**
     * Pay flags a payment as in progress until billing answers, then maps Billing.PAID to
     * onPaySuccess and any other code to onPayFailure with that code and message.
     */
    public void pay(Activity activity, String orderId, PayOrder order, OnPayListener listener)
    {
        Pay.pay(activity, orderId, order, listener);
    }
}
