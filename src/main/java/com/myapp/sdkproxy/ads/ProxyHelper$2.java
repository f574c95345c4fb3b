package com.myapp.sdkproxy.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler bound to the given looper; every message falls through to the base Handler handling.
 */
final class ProxyHelper$2 extends Handler {
    ProxyHelper$2(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        }
        super.handleMessage(msg);
    }
}
