package com.myapp.sdkproxy.ads;

import android.app.Activity;
import android.widget.Toast;

final class ProxyHelper$4 implements Runnable {
    final Activity activity;
    final String message;
    final int duration;

    ProxyHelper$4(Activity activity, String message, int duration) {
        this.activity = activity;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        // duration goes straight to Toast, so it should be LENGTH_SHORT or LENGTH_LONG. Must run
        // on the UI thread.
        Toast.makeText(this.activity, this.message, this.duration).show();
    }
}
