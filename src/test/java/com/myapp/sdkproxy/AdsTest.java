/*
 * Drives the game's ad calls on SdkProxy against a freshly set-up MainActivity and checks the
 * views and dialogs the ad loaders produce, along with the ordered event strings recorded by
 * Events. Each test loads, then idles the main looper so the loaders' posted callbacks run, then
 * shows the ad and presses its controls. bannerContainer, gravity and click read back what the
 * banner layout and the latest dialog look like after each step.
 */
package com.myapp.sdkproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miroria.housecleaning.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * Banner, interstitial and reward video, from the game's calls to SdkProxy.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * JUnit builds a new test instance for each test method, so every test starts with an empty
     * heard list.
     */
    private final Events events = new Events();
    private Activity activity;

    @Before
    public void start() {
        // setup() runs the activity through create, start and resume. Idling afterwards runs
        // whatever the app posted at startup before the test makes its own calls.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private ViewGroup bannerContainer() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Takes the last child of the content frame, so the banner layout is expected to be added
        // after the activity's own content; ad_container is then found by resource name through
        // getIdentifier.
        ViewGroup banner = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        return banner.findViewById(activity.getResources().getIdentifier("ad_container", "id", activity.getPackageName()));
    }

    private static int gravity(View container) {
        // The container's parent is the banner view, whose FrameLayout params hold its placement;
        // masking with VERTICAL_GRAVITY_MASK drops any horizontal bits, so the result compares
        // exactly with TOP or BOTTOM.
        return ((FrameLayout.LayoutParams) ((View) container.getParent()).getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK;
    }

    private void click(int button) {
        // Presses a button of the most recently created dialog, whichever ad made it, then idles
        // so anything posted by the click runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bannerShowsHidesAndClosesFromTheAd() {
        // Load and show happen without an idle in between. The loader posts its work to the main
        // looper, so "loaded" and then "opened" only arrive at the idle two lines down, in the
        // order the posted runnable calls onAdLoadSuccess and onAdShow.
        SdkProxy.loadBannerAd(activity, AdPosition.TOP, events);
        SdkProxy.showBannerAd(activity);
        ShadowLooper.idleMainLooper();
        ViewGroup container = bannerContainer();
        View banner = (View) container.getParent();
        assertEquals(Gravity.TOP, gravity(container));
        assertEquals(Arrays.asList("loaded", "opened"), events.heard);

        SdkProxy.hideBannerAd(activity);
        ShadowLooper.idleMainLooper();
        // Hiding is expected to make the banner INVISIBLE, which keeps its place in the layout,
        // unlike the close below, which expects GONE.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        SdkProxy.showBannerAd(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Child 1 is the "X" button the banner loader adds after the "AD" text view; its click
        // calls onAdClose, which reaches the game as "closed".
        container.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, banner.getVisibility());
        // A closed banner no longer counts as loaded, so showing it again needs a new load.
        assertFalse(SdkProxy.isBannerAdLoaded(activity));
        assertEquals(Arrays.asList("loaded", "opened", "closed"), events.heard);

        SdkProxy.loadBannerAd(activity, AdPosition.BOTTOM, events);
        SdkProxy.showBannerAd(activity);
        ShadowLooper.idleMainLooper();
        // The second load is expected to build a new container at the bottom rather than reuse the
        // closed one, and it adds one more loaded/opened pair.
        assertNotSame(container, bannerContainer());
        assertEquals(Gravity.BOTTOM, gravity(bannerContainer()));
        assertEquals(Arrays.asList("loaded", "opened", "closed", "loaded", "opened"), events.heard);
    }

    @Test
    public void interstitialShowsOnceAtATime() {
        SdkProxy.loadInterstitialAd(activity, events);
        // Runs the posted onAdLoadSuccess; without this idle isInterstitialAdLoaded would still be
        // false.
        ShadowLooper.idleMainLooper();
        assertTrue(SdkProxy.isInterstitialAdLoaded(activity));
        SdkProxy.showInterstitialAd(activity);
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        // A second show while the first ad is on screen must create no new dialog, so the latest
        // dialog is still the same object.
        SdkProxy.showInterstitialAd(activity);
        assertEquals(ad, ShadowAlertDialog.getLatestAlertDialog());
        // The positive button is the dialog's only button and reports onAdClose; after it the
        // interstitial must count as unloaded.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("loaded", "opened", "closed"), events.heard);
        assertFalse(SdkProxy.isInterstitialAdLoaded(activity));
    }

    @Test
    public void rewardVideoRewardsOnlyWhenWatched() {
        SdkProxy.loadRewardVideoAd(activity, events);
        ShadowLooper.idleMainLooper();
        assertTrue(SdkProxy.isRewardVideoAdLoaded(activity));
        SdkProxy.showRewardVideoAd(activity);
        // Showing is expected to clear the loaded state at once, before the video is closed.
        assertFalse(SdkProxy.isRewardVideoAdLoaded(activity));
        // Watching to the end goes through onAdVideoStop and then onAdClose(true).
        click(DialogInterface.BUTTON_POSITIVE);

        SdkProxy.loadRewardVideoAd(activity, events);
        ShadowLooper.idleMainLooper();
        SdkProxy.showRewardVideoAd(activity);
        // Skipping calls onAdClose(false).
        click(DialogInterface.BUTTON_NEGATIVE);
        // Each show yields "started". The watched video yields only the reward, with no reward
        // name between the two spaces and an amount of 0.0, and no "closed". The skipped one
        // yields "closed" and no reward.
        assertEquals(Arrays.asList("loaded", "started", "rewarded  0.0", "loaded", "started", "closed"), events.heard);
    }

    @Test
    public void interstitialShowsAgainAfterAWatchedRewardVideo() {
        SdkProxy.loadRewardVideoAd(activity, events);
        SdkProxy.loadInterstitialAd(activity, events);
        ShadowLooper.idleMainLooper();
        SdkProxy.showRewardVideoAd(activity);
        // This show comes while the reward video is still on screen. No "opened" is expected for
        // it, so the dialog clicked next is still the reward video's.
        SdkProxy.showInterstitialAd(activity);
        click(DialogInterface.BUTTON_POSITIVE);
        // Once the video has been watched, the same loaded interstitial is expected to show,
        // giving the final "opened".
        SdkProxy.showInterstitialAd(activity);
        assertEquals(Arrays.asList("loaded", "loaded", "started", "rewarded  0.0", "opened"), events.heard);
    }
}
