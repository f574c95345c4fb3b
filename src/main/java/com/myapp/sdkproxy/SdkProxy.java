/*
 * Static facade the game calls for app info, device ids, ads, dialogs and payment. onCreate stores
 * the application context, parses appinfo.json from the assets into a shared JSONObject, and
 * starts ProxyHelper, which creates the channel SDK. The other methods read that context, that
 * JSON or ProxyHelper's SDK, so calling them before onCreate reaches a null. Ad calls go straight
 * to the channel SDK, while exit, toast, the code-entry dialog and pay go through ProxyHelper.
 */
package com.myapp.sdkproxy;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.myapp.sdkproxy.ads.ProxyHelper;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Pattern;

/**
 * The one class the game calls. Every call is static; onCreate must run first.
 */
public class SdkProxy {
    private static final String APP_INFO = "appinfo.json";
    /** The app info, read once from the asset. */
    static JSONObject appInfo;
    private static Context context;

    public static void onCreate(Activity activity) {
        context = activity.getApplicationContext();
        // The asset is parsed once per process; a second onCreate reuses the JSON but still
        // replaces the context and re-runs ProxyHelper.onCreate, which builds a new channel SDK.
        if (appInfo == null) {
            try (InputStream in = activity.getAssets().open(APP_INFO)) {
                // The \A delimiter makes next() return the whole stream as one token; an empty
                // file makes next() throw and lands in the catch below.
                appInfo = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } catch (Exception e) {
                e.printStackTrace();
                // A missing, empty or malformed asset leaves an empty object, so every later
                // lookup returns "" instead of failing.
                appInfo = new JSONObject();
            }
        }
        ProxyHelper.onCreate(activity);
    }

    public static void onDestroy() {
        ProxyHelper.getSdk().onDestroy();
    }

    /**
     * The value at path in the app info, path's keys split by separator. Objects come back as JSON
     * text; a missing value is "".
     */
    public static String getAppInfo(String separator, String path) {
        Object value = appInfo;
        // Pattern.quote makes the separator literal, so "." is not the regex any-character. With
        // {"ads":{"id":7}}, path "ads.id" gives "7", and "ads.id.x" gives "" because 7 is not an
        // object and value stays null from then on.
        for (String key : path.split(Pattern.quote(separator))) {
            value = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
        }
        return value == null ? "" : value.toString();
    }

    public static String getAppid() {
        return getAppInfo(".", "appid");
    }

    public static String getChannel() {
        return getAppInfo(".", "channel");
    }

    public static int getAppVersionCode() {
        try {
            // Any failure, including a null context before onCreate, gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings can return null for this id, so null is turned into "".
        return id == null ? "" : id;
    }

    public static String getImsi() {
        try {
            // Without phone-state permission the telephony call can throw a SecurityException;
            // that and any other exception give "", as does a null id.
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImei() {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The ad methods rely on ProxyHelper having created the SDK in onCreate and add no checks of
     * their own.
     */
    public static void loadBannerAd(Activity activity, AdPosition position, OnAdListener listener) {
        ProxyHelper.getSdk().loadBannerAd(activity, position, listener);
    }

    public static boolean isBannerAdLoaded(Activity activity) {
        return ProxyHelper.getSdk().isBannerAdLoaded(activity);
    }

    public static void showBannerAd(Activity activity) {
        ProxyHelper.getSdk().showBannerAd(activity);
    }

    public static void hideBannerAd(Activity activity) {
        ProxyHelper.getSdk().hideBannerAd(activity);
    }

    public static void loadInterstitialAd(Activity activity, OnAdListener listener) {
        ProxyHelper.getSdk().loadInterstitialAd(activity, listener);
    }

    public static boolean isInterstitialAdLoaded(Activity activity) {
        return ProxyHelper.getSdk().isInterstitialAdLoaded(activity);
    }

    public static void showInterstitialAd(Activity activity) {
        ProxyHelper.getSdk().showInterstitialAd(activity);
    }

    public static void loadRewardVideoAd(Activity activity, OnAdListener listener) {
        ProxyHelper.getSdk().loadRewardVideoAd(activity, listener);
    }

    public static boolean isRewardVideoAdLoaded(Activity activity) {
        return ProxyHelper.getSdk().isRewardVideoAdLoaded(activity);
    }

    public static void showRewardVideoAd(Activity activity) {
        ProxyHelper.getSdk().showRewardVideoAd(activity);
    }

    public static void exit(Activity activity, OnExitListener listener) {
        ProxyHelper.exit(activity, listener);
    }

    public static void showToast(Activity activity, String message, int duration) {
        ProxyHelper.showToast(activity, message, duration);
    }

    public static void showExcodeDialog(Activity activity, OnExcodeListener listener) {
        ProxyHelper.showExcodeDialog(activity, listener);
    }

    public static void pay(Activity activity, PayOrder order, String extra, OnPayListener listener) {
        // ProxyHelper makes a 32-character order id from a random UUID with dashes removed, shows
        // a test dialog in debuggable builds and otherwise pays through the channel SDK; extra
        // only travels into the result report.
        ProxyHelper.pay(activity, order, extra, listener);
    }
}
