package com.ak.torch.core.loader.view.reward;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.shell.base.TorchAdSpace;

/**
 * Stand-in for the Torch ad SDK's reward video loader. The video is a plain dialog offering to
 * watch it to the end or to skip it; either stops the video and closes the ad.
 */
public class TorchRenderRewardAdLoader {
    private final Activity activity;
    private final TorchAdSpace space;
    private final TorchAdRewordLoaderListener listener;
    private boolean ready;
    private AlertDialog dialog;

    public TorchRenderRewardAdLoader(Activity activity, TorchAdSpace space, TorchAdRewordLoaderListener listener) {
        this.activity = activity;
        this.space = space;
        this.listener = listener;
    }

    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onAdLoadSuccess(space.getId());
            }
        });
    }

    public void show() {
        ready = false;
        dialog = new AlertDialog.Builder(activity)
                .setTitle("AD")
                .setMessage("Reward video " + space.getId())
                .setCancelable(false)
                .setPositiveButton("看完", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        close(true);
                    }
                })
                .setNegativeButton("跳过", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        close(false);
                    }
                })
                .show();
        listener.onAdShow();
        listener.onAdVideoPlay();
    }

    private void close(boolean complete) {
        listener.onAdVideoStop();
        listener.onAdClose(complete);
    }

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
