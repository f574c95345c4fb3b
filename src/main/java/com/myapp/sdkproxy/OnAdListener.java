package com.myapp.sdkproxy;

/**
 * The game's listener for one ad.
 */
public interface OnAdListener {
    void onAdLoaded();

    void onAdOpened();

    void onAdStarted();

    void onAdFailed(String message);

    void onAdClosed();

    void onAdRewarded(String name, float amount);
}
