package com.ak.torch.core.loader.view.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.shell.base.TorchAdSpace;

/**
 * Stand-in for the Torch ad SDK's banner loader. A load puts a plain placeholder ad with a close
 * control into the container; the close control reports onAdClose.
 */
public class TorchRenderBannerAdLoader {
    private final Activity activity;
    private final TorchAdSpace space;
    private final ViewGroup container;
    private final TorchAdViewLoaderListener listener;

    public TorchRenderBannerAdLoader(Activity activity, TorchAdSpace space, ViewGroup container, TorchAdViewLoaderListener listener) {
        this.activity = activity;
        this.space = space;
        this.container = container;
        this.listener = listener;
    }

    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadSuccess(space.getId());
                TextView ad = new TextView(activity);
                ad.setText("AD");
                ad.setTextColor(Color.WHITE);
                ad.setBackgroundColor(Color.rgb(0, 120, 215));
                ad.setGravity(Gravity.CENTER);
                container.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                Button close = new Button(activity);
                close.setText("X");
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClose();
                    }
                });
                container.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
                listener.onAdShow();
            }
        });
    }

    public void destroy() {
        container.removeAllViews();
    }
}
