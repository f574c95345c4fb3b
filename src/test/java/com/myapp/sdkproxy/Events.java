/*
 * Acts as the single listener for every kind of SDK callback, turning each call into a short
 * string appended to heard in arrival order. Tests either compare heard with an exact list once
 * the main looper has been idled, or poll it with await when the answer comes from network work.
 * heard is a synchronized list because await reads it while callbacks add to it.
 */
package com.myapp.sdkproxy;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The game's side in tests: one listener for every SDK call, keeping what it hears in order.
 */
public class Events implements OnAdListener, OnExitListener, OnExcodeListener, OnPayListener {
    public final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    /** Waits up to 30 s for an event, running the main looper meanwhile. */
    public boolean await(String event) throws InterruptedException {
        // 300 rounds of 100 ms give the 30 s limit. Each round idles the main looper, because
        // callbacks posted there only run when it is idled. On timeout it returns false, and
        // callers wrap it in assertTrue.
        for (int i = 0; i < 300 && !heard.contains(event); i++) {
            Thread.sleep(100);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        return heard.contains(event);
    }

    public void onAdLoaded() { heard.add("loaded"); }
    public void onAdOpened() { heard.add("opened"); }
    public void onAdStarted() { heard.add("started"); }
    public void onAdFailed(String message) { heard.add("failed " + message); }
    public void onAdClosed() { heard.add("closed"); }
    /**
     * With an amount of 0 the float prints as "0.0", which is why the tests expect "rewarded
     * 0.0".
     */
    public void onAdRewarded(String name, float amount) { heard.add("rewarded " + name + " " + amount); }
    public void onExitConfirm() { heard.add("exit confirm"); }
    public void onExitCancel() { heard.add("exit cancel"); }
    /**
     * JSONObject.toString gives compact JSON, such as {"gold":100}; a null content prints as
     * "null".
     */
    public void onSuccess(JSONObject content) { heard.add("success " + content); }
    public void onFailure(String message) { heard.add("failure " + message); }
    public void onCanceled() { heard.add("canceled"); }
    public void onPaySuccess() { heard.add("pay success"); }
    /**
     * The code and message follow the prefix, separated by spaces, e.g. "pay failure 100099
     * [-2]not paid".
     */
    public void onPayFailure(int errorCode, String errorInfo) { heard.add("pay failure " + errorCode + " " + errorInfo); }
    public void onPayCanceled() { heard.add("pay canceled"); }
}
