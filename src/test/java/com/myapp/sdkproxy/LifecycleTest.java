/*
 * Checks what happens when MainActivity starts and when it is destroyed. The first test expects
 * the app info to be loaded and a single init message sent to the game as soon as setup finishes.
 * The second puts a banner and an interstitial on screen and expects destroy to take both down.
 */
package com.myapp.sdkproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.miroria.housecleaning.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start and end: the launcher Activity starts the SDK, which reads the ad ids from the
 * app info and tells the game "onInit"; its end destroys the ad loaders.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    @Test
    public void startInitsTheSdkAndTellsTheGame() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // The dotted key path, split on ".", is expected to reach the banner slot id inside the
        // nested config of the app info read at start.
        assertEquals("banner_pos_1", SdkProxy.getAppInfo(".", "config.ability.fee.360.bannerad_posid"));
        // The UnityPlayer class here only logs each message as object.method(message), so the
        // first entry under its tag is the first message sent to the game.
        assertEquals("SdkProxy.OnSdkEvent(onInit)", ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
    }

    @Test
    public void destroyReleasesTheAds() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Events events = new Events();
        // Both ads are on screen before destroy: the banner's views sit in ad_container and the
        // interstitial's dialog is showing.
        SdkProxy.loadBannerAd(activity, AdPosition.BOTTOM, events);
        SdkProxy.showBannerAd(activity);
        SdkProxy.loadInterstitialAd(activity, events);
        ShadowLooper.idleMainLooper();
        SdkProxy.showInterstitialAd(activity);
        AlertDialog interstitial = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup banner = activity.findViewById(activity.getResources().getIdentifier("ad_container", "id", activity.getPackageName()));

        // The banner loader's destroy empties the container, and the interstitial loader's destroy
        // dismisses its dialog, which the two asserts below check.
        controller.destroy();
        ShadowLooper.idleMainLooper();
        assertEquals(0, banner.getChildCount());
        assertFalse(interstitial.isShowing());
    }
}
