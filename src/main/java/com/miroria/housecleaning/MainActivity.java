/*
 * Launcher Activity that passes its own lifecycle to SdkProxy, calling SdkProxy.onCreate after the
 * base onCreate and SdkProxy.onDestroy before the base onDestroy.
 */
package com.miroria.housecleaning;

import android.app.Activity;
import android.os.Bundle;

import com.myapp.sdkproxy.SdkProxy;

/**
 * The launcher Activity: it hands its lifecycle to SdkProxy.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkProxy.onCreate(this);
    }

    @Override
    protected void onDestroy() {
        SdkProxy.onDestroy();
        super.onDestroy();
    }
}
