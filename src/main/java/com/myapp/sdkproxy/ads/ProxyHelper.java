package com.myapp.sdkproxy.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.cylaza.sdk.ChannelSdk;
import com.myapp.sdkproxy.OnExcodeListener;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;
import com.myapp.sdkproxy.util.HttpClient;
import com.myapp.sdkproxy.util.Logger;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

/**
 * Runs the SDK work behind SdkProxy. It declares no anonymous class: javac would name it
 * ProxyHelper$1, which is taken.
 */
public class ProxyHelper {
    private static final String GAME_OBJECT = "SdkProxy";
    private static final String PAY_REPORT_URL = "https://open.gamesdk.example/api/i/payreport.do";
    private static ChannelSdk sdk;
    private static Handler handler;
    private static Dialog excodeDialog;

    /**
     * Sets the channel SDK up, has the handler init it on the UI thread, and starts the popup
     * scheduler on its own thread.
     */
    public static void onCreate(Activity activity) {
        sdk = new ChannelSdk();
        sdk.onCreate(activity);
        handler = new ProxyHelper$2(Looper.getMainLooper());
        handler.post(new ProxyHelper$1(activity));
        new Thread(new PopupScheduler(activity)).start();
    }

    public static ChannelSdk getSdk() {
        return sdk;
    }

    public static void notifyEvent(String event, Activity activity) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnSdkEvent", event);
    }

    public static void exit(Activity activity, OnExitListener listener) {
        handler.post(new ProxyHelper$3(activity, listener));
    }

    public static void showToast(Activity activity, String message, int duration) {
        handler.post(new ProxyHelper$4(activity, message, duration));
    }

    public static void showExcodeDialog(Activity activity, OnExcodeListener listener) {
        handler.post(new ProxyHelper$5(activity, listener));
    }

    static void submitExcode(Activity activity, String code, OnExcodeListener listener) {
        handler.post(new ProxyHelper$6(activity, code, listener));
    }

    static void setExcodeDialog(Dialog dialog) {
        excodeDialog = dialog;
    }

    static Dialog getExcodeDialog() {
        return excodeDialog;
    }

    /**
     * The id of a resource named as "R.type.name" in the app's package, 0 when there is none.
     */
    static int getResourceId(Context context, String name) {
        String[] parts = name.split("\\.");
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    /**
     * A debuggable build takes the test payment dialog; a release goes through the channel SDK.
     */
    public static void pay(Activity activity, PayOrder order, String extra, OnPayListener listener) {
        String orderId = UUID.randomUUID().toString().replace("-", "");
        if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            handler.post(new ProxyHelper$8(activity, order, new ProxyHelper$9(listener, activity, orderId, order, extra)));
        } else {
            sdk.pay(activity, orderId, order, new ProxyHelper$7(listener, activity, orderId, order, extra));
        }
    }

    /**
     * Posts the result to the game server off the UI thread. A failure is only logged.
     */
    static void reportPayResult(Activity activity, String orderId, PayOrder order, String extra, int code, String msg) {
        new Thread(() -> {
            try {
                JSONObject report = new JSONObject();
                report.put("orderid", orderId);
                report.put("name", order.getName());
                report.put("amount", order.getAmount());
                report.put("extra", extra);
                report.put("code", code);
                report.put("msg", msg);
                new HttpClient(activity).post(report.toString(), PAY_REPORT_URL);
            } catch (Exception e) {
                Logger.error(e);
            }
        }).start();
    }

    /**
     * Fen as yuan with two decimals: 600 gives "6.00".
     */
    static String formatAmount(int amount) {
        return String.format(Locale.US, "%.2f", amount / 100.0);
    }
}
