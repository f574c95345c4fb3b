/*
 * Android log wrappers under one fixed tag; debug prefixes the caller's tag, error logs the
 * throwable with its message.
 */
package com.myapp.sdkproxy.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "SdkProxy";

    public static void debug(String tag, String message) {
        Log.d(TAG, tag + ": " + message);
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
