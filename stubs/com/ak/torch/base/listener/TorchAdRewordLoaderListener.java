package com.ak.torch.base.listener;

/**
 * Stand-in for the Torch ad SDK: events of a reward video loader. onAdClose tells whether the
 * video played to the end.
 */
public interface TorchAdRewordLoaderListener {
    void onAdLoadSuccess(String slotId);

    void onAdLoadFailed(int code, String errMsg);

    void onAdShow();

    void onAdClick();

    void onAdVideoPlay();

    void onAdVideoStop();

    void onAdClose(boolean complete);
}
