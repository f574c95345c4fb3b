package com.ak.torch.core.loader.view.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.shell.base.TorchAdSpace;

/**
 * Stand-in for the Torch ad SDK's interstitial loader. The ad is a plain dialog; closing it reports
 * onAdClose.
 */
public class TorchRenderInterstitialAdLoader {
    private final Activity activity;
    private final TorchAdSpace space;
    private final TorchAdViewLoaderListener listener;
    private AlertDialog dialog;

    public TorchRenderInterstitialAdLoader(Activity activity, TorchAdSpace space, TorchAdViewLoaderListener listener) {
        this.activity = activity;
        this.space = space;
        this.listener = listener;
    }

    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadSuccess(space.getId());
            }
        });
    }

    public void show() {
        dialog = new AlertDialog.Builder(activity)
                .setTitle("AD")
                .setMessage("Interstitial " + space.getId())
                .setCancelable(false)
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onAdClose();
                    }
                })
                .show();
        listener.onAdShow();
    }

    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
