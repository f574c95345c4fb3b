package com.myapp.sdkproxy.ads;

import android.app.Activity;

final class ProxyHelper$1 implements Runnable {
    final Activity activity;

    ProxyHelper$1(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The SDK init and the "onInit" event both run on the UI thread, whatever thread calls
        // run.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProxyHelper.getSdk().init(ProxyHelper$1.this.activity);
                ProxyHelper.notifyEvent("onInit", ProxyHelper$1.this.activity);
            }
        });
    }
}
