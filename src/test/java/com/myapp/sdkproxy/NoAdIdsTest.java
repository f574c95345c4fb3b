/*
 * Runs the app with app info whose fee block holds no ad ids, and expects every ad load and show
 * to do nothing. It checks that no event at all reaches the game, not even a failure, and that no
 * ad type reports itself loaded.
 */
package com.myapp.sdkproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.miroria.housecleaning.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * App info without the "360" ad ids. Alone in its class, as the ids Ads reads are static.
 */
@RunWith(RobolectricTestRunner.class)
public class NoAdIdsTest {
    @Test
    public void everyLoadAndShowIsDropped() throws Exception {
        // Set before the activity is built, so startup reads this app info instead of the usual
        // one.
        SdkProxy.appInfo = new JSONObject("{\"appid\":\"100001\",\"channel\":\"360\",\"config\":{\"ability\":{\"fee\":{}}}}");
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Events events = new Events();
        SdkProxy.loadBannerAd(activity, AdPosition.TOP, events);
        SdkProxy.loadInterstitialAd(activity, events);
        SdkProxy.loadRewardVideoAd(activity, events);
        // Lets any posted load callback run, so an empty event list really means nothing was
        // loaded.
        ShadowLooper.idleMainLooper();
        SdkProxy.showInterstitialAd(activity);
        SdkProxy.showRewardVideoAd(activity);
        assertEquals(0, events.heard.size());
        assertFalse(SdkProxy.isBannerAdLoaded(activity) || SdkProxy.isInterstitialAdLoaded(activity) || SdkProxy.isRewardVideoAdLoaded(activity));
    }
}
