/*
 * Serves banner, interstitial and reward video ads through the Torch ad loaders, reading the three
 * slot ids from a JSON config in onCreate. onCreate must run first: it stores a main-looper
 * Handler that every load, banner show or hide, and destroy posts to, while the two full-screen
 * shows use runOnUiThread, so all of these run on the main thread. Each ad kind keeps its loader,
 * ready flag and slot id in static fields; loader callbacks update those flags and forward events
 * to the caller's OnAdListener. Interstitial and reward video share isAdShow, so an interstitial
 * is not shown while either full-screen ad is open.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.loader.view.banner.TorchRenderBannerAdLoader;
import com.ak.torch.core.loader.view.interstitial.TorchRenderInterstitialAdLoader;
import com.ak.torch.core.loader.view.reward.TorchRenderRewardAdLoader;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;
import com.myapp.sdkproxy.AdPosition;
import com.myapp.sdkproxy.OnAdListener;
import com.myapp.sdkproxy.SdkProxy;

import org.json.JSONObject;

public class Ads
{
    private static final String TAG = "Ads";
    /**
     * Set only by onCreate and used by onDestroy to destroy the loaders; the other methods use the
     * activity passed to them.
     */
    private static Activity _activity;
    /**
     * Bound to the activity's main looper, so Runnables posted here run in call order; a
     * loadBannerAd followed by showBannerAd sees the stored position and listener.
     */
    private static Handler _handler;

    public static void init(Activity activity)
    {

    }

    /**
     * Must be called before any load, show or destroy, because they post to _handler, which is
     * null until this runs.
     */
    public static void onCreate(Activity activity)
    {
        _activity = activity;
        _handler = new Handler(activity.getMainLooper());

        try
        {
            // The config is a JSON object whose "360" member holds the three slot ids; a missing
            // member leaves all ids as "", and that turns every load method into a no-op.
            JSONObject config = new JSONObject(SdkProxy.getAppInfo(".", "config.ability.fee"));
            if (config.optJSONObject("360") != null)
            {
                // optString with a "" default means a missing key disables just that ad kind, not
                // the others.
                mInterstitialAd_PosId = config.getJSONObject("360").optString("interstitialad_posid", "");
                mRewardVideoAd_PosId = config.getJSONObject("360").optString("rewardvideoad_posid", "");
                mBannerAd_PosId = config.getJSONObject("360").optString("bannerad_posid", "");
            }
        }
        catch (Exception e)
        {
            // A malformed config string lands here and keeps the previous ids, which start as "".
            e.printStackTrace();
        }
    }

    /**
     * All three destroys are posted, so the loaders are released only after any Runnables already
     * queued have run.
     */
    public static void onDestroy()
    {
        destroyBannerAd(_activity);
        destroyInterstitialAd(_activity);
        destroyRewardVideoAd(_activity);
    }

    // Banner Ad
    private static AdPosition mAdPosition;
    /**
     * Held in a field because the Torch banner listener is created later in showBannerAd and
     * forwards events to whatever listener is stored here then.
     */
    private static OnAdListener mBannerAdListener;
    /**
     * Set true by loadBannerAd before any banner has loaded, set true again on load success, and
     * cleared only when the banner is closed.
     */
    private static boolean mIsBannerAdLoaded = false;
    private static String mBannerAd_PosId = "";
    private static TorchRenderBannerAdLoader mBannerAd;

    /**
     * Requests nothing from the ad network: it only records the position and listener and marks
     * the banner loaded; showBannerAd does the inflate and the real load.
     */
    public static void loadBannerAd(final Activity activity, final AdPosition position, OnAdListener listener)
    {
        // No banner slot id in the config, so the call is ignored and the listener gets no
        // callback.
        if (TextUtils.isEmpty(mBannerAd_PosId))
        {
            return;
        }

        _handler.post(new Runnable() {
            @Override
            public void run()
            {
                mIsBannerAdLoaded = true;
                mAdPosition = position;
                mBannerAdListener = listener;
            }
        });
    }

    /**
     * Returns true as soon as loadBannerAd's posted Runnable has run, even if no banner has been
     * fetched yet.
     */
    public static boolean isBannerAdLoaded(Activity activity)
    {
        return mIsBannerAdLoaded;
    }

    /**
     * The inflated banner layout added over the activity content; together with mBannerAd it
     * decides whether showBannerAd only re-shows or builds a new banner.
     */
    private static View mBannerView;

    /**
     * With an existing view and loader this only makes the view visible again, which undoes
     * hideBannerAd; otherwise it inflates the layout, attaches it and starts a new load.
     */
    public static void showBannerAd(final Activity activity)
    {
        _handler.post(new Runnable() {
            @Override
            public void run()
            {
                Log.e(TAG, "showBannerAd "+mIsBannerAdLoaded);
                // Both must exist to reuse the banner; after destroyBannerAd sets mBannerAd to
                // null, the else branch runs again.
                if (mBannerView != null && mBannerAd != null)
                {
                    if (mBannerView.getVisibility() != View.VISIBLE)
                    {
                        mBannerView.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    try
                    {
                        LayoutInflater inflater = LayoutInflater.from(activity);
                        // The layout and ids are found by name at run time with getIdentifier; a
                        // missing resource ends in an exception that the catch below logs.
                        mBannerView = inflater.inflate(
                            activity.getResources().getIdentifier(
                                "activity_360_banner",
                                "layout",
                                activity.getPackageName()),
                            null);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        );
                        params.topMargin = 0;
                        // Only AdPosition.TOP puts the banner at the top; any other value, or null
                        // when loadBannerAd never ran, puts it at the bottom, centred horizontally
                        // in both cases.
                        params.gravity = (mAdPosition == AdPosition.TOP ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
                        // The layout was inflated with a null root, so these params given to
                        // addContentView are what size and place it.
                        activity.addContentView(mBannerView, params);

                        FrameLayout adContainer = mBannerView.findViewById(
                            activity.getResources().getIdentifier(
                                "ad_container",
                                "id",
                                activity.getPackageName()));


                        ImageButton adCloseBtn = mBannerView.findViewById(
                            activity.getResources().getIdentifier(
                                "ad_close",
                                "id",
                                activity.getPackageName()));
                        // The close button is kept invisible, so the banner closes only through
                        // the loader's own onAdClose.
                        adCloseBtn.setVisibility(View.INVISIBLE);
                        // The loader renders into adContainer inside the inflated view; its
                        // callbacks read mBannerAdListener when they fire, not when it is created.
                        mBannerAd = TorchAd.getRenderBannerAdLoader(activity, new TorchAdSpace(mBannerAd_PosId), adContainer, new TorchAdViewLoaderListener() {
                            @Override
                            public void onAdLoadSuccess(String slotId)
                            {
                                Log.e(TAG, "banner onAdReady");
                                // Load success sets the flag again, since onAdClose cleared it.
                                mIsBannerAdLoaded = true;
                                if (mBannerAdListener != null)
                                    mBannerAdListener.onAdLoaded();
                            }

                            @Override
                            public void onAdShow()
                            {
                                Log.e(TAG, "banner onAdShow");
                                if (mBannerAdListener != null)
                                    mBannerAdListener.onAdOpened();
                            }

                            @Override
                            public void onAdClick()
                            {
                            }

                            @Override
                            public void onAdLoadFailed(int code, String errMsg)
                            {
                                // A null errMsg is logged as "", but the listener still receives
                                // the raw value, which may be null.
                                Log.e(TAG, "banner onAdFailed:errMsg=" + (errMsg != null ? errMsg : ""));
                                if (mBannerAdListener != null)
                                    mBannerAdListener.onAdFailed(errMsg);
                            }

                            @Override
                            public void onAdClose()
                            {
                                Log.e(TAG, "banner onAdClose");
                                // The view is set to GONE and taken out of the content view.
                                // Clearing the reference and destroying the loader makes the next
                                // showBannerAd inflate and load a fresh banner.
                                if (mBannerView != null)
                                {
                                    mBannerView.setVisibility(View.GONE);
                                    ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
                                    mBannerView = null;
                                }
                                mIsBannerAdLoaded = false;
                                // destroyBannerAd only posts, so the loader is destroyed after
                                // this callback has returned, not while the library is still
                                // inside it.
                                destroyBannerAd(activity);
                                if (mBannerAdListener != null)
                                    mBannerAdListener.onAdClosed();
                            }
                        });
                        mBannerAd.loadAds();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * INVISIBLE keeps the view's space and the loader, so a later showBannerAd just flips it back
     * to VISIBLE without reloading.
     */
    public static void hideBannerAd(final Activity activity)
    {
        _handler.post(new Runnable() {
            @Override
            public void run()
            {
                if (mBannerView != null)
                {
                    mBannerView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Releases the loader and nulls the field but leaves mBannerView attached.
     */
    public static void destroyBannerAd(final Activity activity)
    {
        _handler.post(new Runnable() {
            @Override
            public void run()
            {
                if (mBannerAd != null)
                {
                    mBannerAd.destroy();
                    mBannerAd = null;
                }
            }
        });
    }


    // Interstitial Ad
    private static boolean mIsInterstitialAdLoaded = false;
    /**
     * Filled by onCreate; an empty value makes loadInterstitialAd return at once.
     */
    private static String mInterstitialAd_PosId = "";
    private static TorchRenderInterstitialAdLoader mInterstitialAd;
    /**
     * Shared by interstitial and reward video. While it is true, showInterstitialAd does nothing.
     * Every interstitial or reward close clears it.
     */
    private static boolean isAdShow = false;

    /**
     * Each call builds a new loader that replaces mInterstitialAd and starts a load; the flag
     * stays false until that loader reports success.
     */
    public static void loadInterstitialAd(final Activity activity, final OnAdListener listener)
    {
        if (TextUtils.isEmpty(mInterstitialAd_PosId))
        {
            return;
        }

        _handler.post(new Runnable() {
            @Override
            public void run()
            {
                Log.e(TAG, "loadInterstitialAd");
                // Reset first so isInterstitialAdLoaded answers false while the new request is
                // pending or after it fails.
                mIsInterstitialAdLoaded = false;
                mInterstitialAd = TorchAd.getRenderInterstitialAdLoader(
                    activity,
                    new TorchAdSpace(mInterstitialAd_PosId),
                    new TorchAdViewLoaderListener() {
                        @Override
                        public void onAdLoadSuccess(String slotId)
                        {
                            Log.d(TAG, "interstitial onAdLoadSuccess");
                            mIsInterstitialAdLoaded = true;
                            if (listener != null)
                                listener.onAdLoaded();
                        }

                        @Override
                        public void onAdShow()
                        {
                            Log.d(TAG, "interstitial onAdShow");
                            // Marks a full-screen ad as open, so showInterstitialAd skips further
                            // shows until onAdClose clears it.
                            isAdShow = true;
                            if (listener != null)
                                listener.onAdOpened();
                        }

                        @Override
                        public void onAdClick()
                        {
                        }

                        @Override
                        public void onAdLoadFailed(int code, String errMsg)
                        {
                            // Failure leaves mIsInterstitialAdLoaded false, as reset at the start
                            // of this load.
                            Log.d(TAG, "interstitial onAdFailed:errMsg=" + (errMsg != null ? errMsg : ""));
                            if (listener != null)
                                listener.onAdFailed(errMsg);
                        }

                        @Override
                        public void onAdClose()
                        {
                            Log.d(TAG, "interstitial onAdClose");
                            isAdShow = false;
                            // A shown interstitial counts as used, so the caller must load again
                            // before the next show.
                            mIsInterstitialAdLoaded = false;
                            if (listener != null)
                                listener.onAdClosed();
                        }
                    }
                );
                mInterstitialAd.loadAds();
            }
        });
    }

    /**
     * Reports the flag kept by the callbacks above; it is false before any load and after a close.
     */
    public static boolean isInterstitialAdLoaded(Activity activity)
    {
        return mIsInterstitialAdLoaded;
    }

    /**
     * Ignores mIsInterstitialAdLoaded: a loader that is created but not yet loaded is still asked
     * to show.
     */
    public static void showInterstitialAd(final Activity activity)
    {
        Log.e(TAG, "showInterstitialAd");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // The show request is dropped, not deferred, while a payment is in progress,
                // another full-screen ad is open, or no load has created the loader yet.
                if (!Pay.IsPaying() && !isAdShow && mInterstitialAd != null)
                    mInterstitialAd.show();
            }
        });
    }

    /**
     * Destroys the loader but keeps the reference, so a later show still calls it.
     */
    public static void destroyInterstitialAd(final Activity activity)
    {
        _handler.post(new Runnable() {
            @Override
            public void run()
            {
                if (mInterstitialAd != null)
                    mInterstitialAd.destroy();
            }
        });
    }


    // Reward Video Ad
    private static boolean mIsRewardVideoAdLoaded = false;
    /**
     * Filled by onCreate; an empty value makes loadRewardVideoAd return at once.
     */
    private static String mRewardVideoAd_PosId = "";
    private static TorchRenderRewardAdLoader mRewardVideoAd;

    /**
     * Like loadInterstitialAd, each call replaces the loader; a reward is reported through the
     * close callback, not a separate event.
     */
    public static void loadRewardVideoAd(final Activity activity, final OnAdListener listener)
    {
        if (TextUtils.isEmpty(mRewardVideoAd_PosId))
        {
            return;
        }

        _handler.post(new Runnable() {
            @Override
            public void run()
            {
                Log.e(TAG, "loadRewardVideoAd");
                // Reset so the flag is false while the new request is pending;
                // isRewardVideoAdLoaded does not read it.
                mIsRewardVideoAdLoaded = false;
                mRewardVideoAd = TorchAd.getRenderRewardAdLoader(
                    activity,
                    new TorchAdSpace(mRewardVideoAd_PosId),
                    new TorchAdRewordLoaderListener() {

                        @Override
                        public void onAdVideoStop()
                        {
                            Log.e(TAG, "reward onAdVideoStop");
                        }

                        @Override
                        public void onAdClose(boolean complete)
                        {
                            // complete means the video played to the end. The listener then gets
                            // onAdRewarded with an empty name and 0, and no onAdClosed. Otherwise
                            // it closed early: no reward, only onAdClosed. Either way isAdShow is
                            // cleared.
                            isAdShow = false;
                            if (complete)
                            {
                                Log.e(TAG, "reward onAdClose: 视频播放完成");
                                if (listener != null)
                                    listener.onAdRewarded("", 0.0f);
                            }
                            else
                            {
                                Log.e(TAG, "reward onAdClose: 视频未播放完成");
                                if (listener != null)
                                    listener.onAdClosed();
                            }

                        }

                        @Override
                        public void onAdVideoPlay()
                        {
                            Log.e(TAG, "reward onAdVideoPlay");
                            // The listener's start event comes from video playback; onAdShow below
                            // forwards nothing to it.
                            if (listener != null)
                                listener.onAdStarted();
                        }

                        @Override
                        public void onAdLoadSuccess(String slotId)
                        {
                            Log.e(TAG, "reward onAdSuccess");
                            // Written here, but readiness is reported from the loader itself in
                            // isRewardVideoAdLoaded.
                            mIsRewardVideoAdLoaded = true;
                            if (listener != null)
                                listener.onAdLoaded();
                        }

                        @Override
                        public void onAdClick()
                        {
                        }

                        @Override
                        public void onAdLoadFailed(int code, String errMsg)
                        {
                            Log.e(TAG, "reward onAdFailed " + errMsg);
                            if (listener != null)
                                listener.onAdFailed(errMsg);
                        }

                        @Override
                        public void onAdShow()
                        {
                            Log.e(TAG, "reward onAdShow");
                            // Set again on show, as showRewardVideoAd already set it before
                            // calling show.
                            isAdShow = true;
                        }
                    }
                );
                mRewardVideoAd.loadAds();
            }
        });
    }

    public static boolean isRewardVideoAdLoaded(Activity activity)
    {
        // Asks the loader's isReady instead of the flag; with no load yet, the null check makes
        // this false.
        return mRewardVideoAd != null && mRewardVideoAd.isReady();
    }

    public static void showRewardVideoAd(final Activity activity)
    {
        Log.e(TAG, "showRewardVideoAd");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // Before any load there is no loader, and nothing is shown. Otherwise the flag is
                // set before show, so an interstitial requested meanwhile is skipped.
                if (mRewardVideoAd == null)
                    return;
                isAdShow = true;
                mRewardVideoAd.show();
            }
        });
    }

    /**
     * Destroys the loader but keeps the reference, so isRewardVideoAdLoaded and showRewardVideoAd
     * still use it afterwards.
     */
    public static void destroyRewardVideoAd(final Activity activity)
    {
        _handler.post(new Runnable() {
            @Override
            public void run()
            {
                if (mRewardVideoAd != null)
                    mRewardVideoAd.destroy();
            }
        });
    }
}
