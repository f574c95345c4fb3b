package com.ak.torch.base.listener;

/**
 * Stand-in for the Torch ad SDK: events of a banner or interstitial loader.
 */
public interface TorchAdViewLoaderListener {
    void onAdLoadSuccess(String slotId);

    void onAdLoadFailed(int code, String errMsg);

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
