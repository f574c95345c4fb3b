/*
 * Bridges the game's SDK calls to Android UI and network work. onCreate builds the channel SDK and
 * a main-looper Handler, and the other entry points post Runnable tasks to that Handler so dialogs
 * and toasts are built on the UI thread. Network calls (the exchange-code check and the payment
 * report) run on fresh threads. Payment picks a test dialog or the channel SDK by the debuggable
 * flag, and both paths wrap the game's listener so each result is passed on and then reported to
 * the server. The exchange-code dialog sits in a static field so the submit task can dismiss it on
 * success.
 */
package com.myapp.sdkproxy.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cylaza.sdk.ChannelSdk;
import com.myapp.sdkproxy.OnExcodeListener;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;
import com.myapp.sdkproxy.SdkProxy;
import com.myapp.sdkproxy.util.HttpClient;
import com.myapp.sdkproxy.util.Logger;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.UUID;

/**
 * Runs the SDK work behind SdkProxy.
 */
public class ProxyHelper {
    private static final String GAME_OBJECT = "SdkProxy";
    private static final String PAY_REPORT_URL = "https://open.gamesdk.example/api/i/payreport.do";
    /**
     * Set by onCreate; init and pay reach the channel SDK through this field.
     */
    private static ChannelSdk sdk;
    /**
     * Main-looper Handler that every UI task is posted to; it is null until onCreate runs, so
     * exit, showToast, showExcodeDialog, submitExcode or a debug-build pay made earlier throws a
     * NullPointerException.
     */
    private static Handler handler;
    /**
     * Shared between ExcodeDialogTask, which creates and stores it, and ExcodeSubmitTask, which
     * dismisses it after a successful code; each new dialog replaces the reference.
     */
    private static Dialog excodeDialog;

    /**
     * Sets the channel SDK up, has the handler init it on the UI thread, and starts the popup
     * scheduler on its own thread.
     */
    public static void onCreate(Activity activity) {
        sdk = new ChannelSdk();
        sdk.onCreate(activity);
        // The handler must exist before the post below; InitTask then runs later on the main
        // looper, not inside this call.
        handler = new UiHandler(Looper.getMainLooper());
        handler.post(new InitTask(activity));
        new Thread(new PopupScheduler(activity)).start();
    }

    public static ChannelSdk getSdk() {
        return sdk;
    }

    public static void notifyEvent(String event, Activity activity) {
        // Delivers the event string to the Unity GameObject named by GAME_OBJECT through its
        // OnSdkEvent method; init sends "onInit" here.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnSdkEvent", event);
    }

    public static void exit(Activity activity, OnExitListener listener) {
        handler.post(new ExitDialogTask(activity, listener));
    }

    public static void showToast(Activity activity, String message, int duration) {
        handler.post(new ToastTask(activity, message, duration));
    }

    public static void showExcodeDialog(Activity activity, OnExcodeListener listener) {
        handler.post(new ExcodeDialogTask(activity, listener));
    }

    static void submitExcode(Activity activity, String code, OnExcodeListener listener) {
        handler.post(new ExcodeSubmitTask(activity, code, listener));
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
        // For "R.layout.excode_dialog", parts is {"R", "layout", "excode_dialog"}, so the type is
        // "layout" and the name "excode_dialog"; a name with fewer than three dot-separated parts
        // throws ArrayIndexOutOfBoundsException.
        String[] parts = name.split("\\.");
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    /**
     * A debuggable build takes the test payment dialog; a release goes through the channel SDK.
     */
    public static void pay(Activity activity, PayOrder order, String extra, OnPayListener listener) {
        // A random UUID with its dashes removed, 32 hex characters, used as this order's id both
        // in the payment call and in the later report.
        String orderId = UUID.randomUUID().toString().replace("-", "");
        // Debug builds never reach the channel SDK; in both branches the game listener is wrapped,
        // so the result is reported either way.
        if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            handler.post(new TestPayDialogTask(activity, order, new TestPayListener(listener, activity, orderId, order, extra)));
        } else {
            sdk.pay(activity, orderId, order, new ChannelPayListener(listener, activity, orderId, order, extra));
        }
    }

    /**
     * Posts the result to the game server off the UI thread. A failure is only logged.
     */
    static void reportPayResult(Activity activity, String orderId, PayOrder order, String extra, int code, String msg) {
        // A new thread per report, since Android forbids network calls on the UI thread; a failed
        // post is not retried.
        new Thread(() -> {
            try {
                // The keys are orderid, name, amount in fen, extra, code and msg; the wrappers
                // below pass code 100000, 100099 or 100001.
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
        // Locale.US keeps the dot as the decimal separator on any device locale; 5 fen gives
        // "0.05" and 1999 gives "19.99".
        return String.format(Locale.US, "%.2f", amount / 100.0);
    }

    static final class InitTask implements Runnable {
        final Activity activity;

        InitTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Init and the onInit event run on the UI thread in that order, so the game hears
            // onInit only after init has been called.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProxyHelper.getSdk().init(InitTask.this.activity);
                    ProxyHelper.notifyEvent("onInit", InitTask.this.activity);
                }
            });
        }
    }

    static final class UiHandler extends Handler {
        UiHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // No message codes are handled, so every Message falls through to the base Handler;
            // Runnables given to post run directly and never reach handleMessage.
            switch (msg.what) {
            }
            super.handleMessage(msg);
        }
    }

    static final class ExitDialogTask implements Runnable {
        final Activity activity;
        final OnExitListener listener;

        ExitDialogTask(Activity activity, OnExitListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Cancel calls onExitCancel and Yes calls onExitConfirm; the dialog is left
            // cancelable, so the back key closes it without calling either.
            AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
            dialog.setTitle("提示");
            dialog.setMessage("是否退出游戏？");
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ExitDialogTask.this.listener.onExitCancel();
                }
            });
            dialog.setPositiveButton("是的", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ExitDialogTask.this.listener.onExitConfirm();
                }
            });
            dialog.show();
        }
    }

    static final class ToastTask implements Runnable {
        final Activity activity;
        final String message;
        final int duration;

        ToastTask(Activity activity, String message, int duration) {
            this.activity = activity;
            this.message = message;
            this.duration = duration;
        }

        @Override
        public void run() {
            // duration goes to Toast as given, so callers pass Toast.LENGTH_SHORT or
            // Toast.LENGTH_LONG.
            Toast.makeText(this.activity, this.message, this.duration).show();
        }
    }

    static final class ExcodeDialogTask implements Runnable {
        final Activity activity;
        final OnExcodeListener listener;

        ExcodeDialogTask(Activity activity, OnExcodeListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void run() {
            // The dialog is stored before setup so the click handlers and ExcodeSubmitTask all
            // reach the same instance through getExcodeDialog.
            ProxyHelper.setExcodeDialog(new Dialog(this.activity));
            // requestFeature must come before setContentView.
            ProxyHelper.getExcodeDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            ProxyHelper.getExcodeDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ProxyHelper.getExcodeDialog().setContentView(ProxyHelper.getResourceId(this.activity, "R.layout.excode_dialog"));
            // The left button submits and the right one cancels.
            Button btnOk = ProxyHelper.getExcodeDialog().findViewById(ProxyHelper.getResourceId(this.activity, "R.id.excode_alert_dialog_button_left"));
            Button btnCancel = ProxyHelper.getExcodeDialog().findViewById(ProxyHelper.getResourceId(this.activity, "R.id.excode_alert_dialog_button_right"));
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String code = ((EditText) ProxyHelper.getExcodeDialog().findViewById(ProxyHelper.getResourceId(ExcodeDialogTask.this.activity, "R.id.excode"))).getText().toString();
                    // Only a code of exactly 8 characters is sent; anything else shows a toast and
                    // keeps the dialog open. Submitting does not close the dialog:
                    // ExcodeSubmitTask closes it on success and leaves it up on failure.
                    if (code == null || code.length() != 8) {
                        Toast.makeText(ExcodeDialogTask.this.activity, "请输入8位的兑换码", Toast.LENGTH_SHORT).show();
                    } else {
                        ProxyHelper.submitExcode(ExcodeDialogTask.this.activity, code, ExcodeDialogTask.this.listener);
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is told before the dismiss; with back and outside taps turned
                    // off below, this button is the only control here that closes the dialog
                    // without a valid code.
                    ExcodeDialogTask.this.listener.onCanceled();
                    ProxyHelper.getExcodeDialog().dismiss();
                }
            });
            ProxyHelper.getExcodeDialog().setCancelable(false);
            ProxyHelper.getExcodeDialog().setCanceledOnTouchOutside(false);
            ProxyHelper.getExcodeDialog().show();
        }
    }

    static final class ExcodeSubmitTask implements Runnable {
        final Activity activity;
        final String code;
        final OnExcodeListener listener;

        ExcodeSubmitTask(Activity activity, String code, OnExcodeListener listener) {
            this.activity = activity;
            this.code = code;
            this.listener = listener;
        }

        @Override
        public void run() {
            // This part runs on the UI thread because the task was posted to the handler; the
            // progress dialog cannot be cancelled and stays up until the worker thread dismisses
            // it.
            final ProgressDialog pd = new ProgressDialog(this.activity);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("验证兑换码，请稍候......");
            pd.show();
            // The request runs on a worker thread, so every listener callback below arrives on
            // that thread, not on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpClient hc = new HttpClient(ExcodeSubmitTask.this.activity);
                        // The entered code is URL-encoded as UTF-8; v=2 and the ids from SdkProxy
                        // getters make up the rest of the query.
                        String url = String.format("https://open.gamesdk.example/api/i/excode.do?v=2&appid=%s&chid=%s&imsi=%s&imei=%s&android_id=%s&excode=%s", SdkProxy.getAppid(), SdkProxy.getChannel(), SdkProxy.getImsi(), SdkProxy.getImei(), SdkProxy.getAndroidId(), URLEncoder.encode(ExcodeSubmitTask.this.code, "UTF-8"));
                        byte[] bytes = hc.get(url);
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        // Three reply forms are handled: a JSON object, plain "ok" in any letter
                        // case, or any other text, which is passed on as the failure message.
                        String body = new String(bytes);
                        if (body.startsWith("{")) {
                            try {
                                JSONObject jo = new JSONObject(body);
                                if (!jo.isNull("code")) {
                                    // code is read as a string, so a numeric 200 and the text
                                    // "200" both match. A missing content object makes
                                    // getJSONObject throw after the dismiss, which ends in the
                                    // generic failure in the catch below.
                                    if (jo.getString("code").equals("200")) {
                                        if (ProxyHelper.getExcodeDialog() != null && ProxyHelper.getExcodeDialog().isShowing()) {
                                            ProxyHelper.getExcodeDialog().dismiss();
                                        }
                                        ExcodeSubmitTask.this.listener.onSuccess(jo.getJSONObject("content"));
                                        return;
                                    }
                                    // Any other code reports the server's msg; a missing msg
                                    // throws and also ends in the generic failure.
                                    ExcodeSubmitTask.this.listener.onFailure(jo.getString("msg"));
                                    return;
                                }
                                // A JSON reply whose code is missing or null gets the generic
                                // failure message.
                                ExcodeSubmitTask.this.listener.onFailure("接口异常，暂时无法兑换");
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                ExcodeSubmitTask.this.listener.onFailure("接口异常，暂时无法兑换");
                                return;
                            }
                        } else if (body.equalsIgnoreCase("ok")) {
                            // A plain "ok" succeeds with null content and leaves the exchange
                            // dialog open, unlike the JSON 200 path.
                            ExcodeSubmitTask.this.listener.onSuccess(null);
                            return;
                        } else {
                            ExcodeSubmitTask.this.listener.onFailure(body);
                            return;
                        }
                    } catch (Exception e) {
                        // Network and encoding errors land here; the progress dialog is closed and
                        // the listener gets the network-error message.
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        Logger.error(e);
                        ExcodeSubmitTask.this.listener.onFailure("网络错误");
                    }
                }
            }).start();
        }
    }

    static final class ChannelPayListener implements OnPayListener {
        final OnPayListener listener;
        final Activity activity;
        final String orderId;
        final PayOrder order;
        final String extra;

        ChannelPayListener(OnPayListener listener, Activity activity, String orderId, PayOrder order, String extra) {
            this.listener = listener;
            this.activity = activity;
            this.orderId = orderId;
            this.order = order;
            this.extra = extra;
        }

        @Override
        public void onPaySuccess() {
            this.listener.onPaySuccess();
            // The game's listener is told first and the report is sent after; success is reported
            // as 100000.
            ProxyHelper.reportPayResult(this.activity, this.orderId, this.order, this.extra, 100000, "支付成功");
        }

        @Override
        public void onPayFailure(int errorCode, String errorInfo) {
            // The SDK's own code is folded into the message, so code 7 with "declined" reaches the
            // game and the server as 100099 with "[7]declined".
            this.listener.onPayFailure(100099, "[" + errorCode + "]" + errorInfo);
            ProxyHelper.reportPayResult(this.activity, this.orderId, this.order, this.extra, 100099, "[" + errorCode + "]" + errorInfo);
        }

        @Override
        public void onPayCanceled() {
            this.listener.onPayCanceled();
            // A cancel is reported as 100001.
            ProxyHelper.reportPayResult(this.activity, this.orderId, this.order, this.extra, 100001, "用户取消");
        }
    }

    /**
     * Shows the order and lets the tester pick the result; the TestPayListener it is given maps
     * and reports that result as for a real payment.
     */
    static final class TestPayDialogTask implements Runnable {
        final Activity activity;
        final PayOrder order;
        final OnPayListener listener;

        TestPayDialogTask(Activity activity, PayOrder order, OnPayListener listener) {
            this.activity = activity;
            this.order = order;
            this.listener = listener;
        }

        @Override
        public void run() {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
            dialog.setTitle("测试");
            // The price comes from formatAmount, so 600 fen shows as 6.00 before the yuan
            // character.
            dialog.setMessage("商品：" + this.order.getName() + "\n" + "价格：" + ProxyHelper.formatAmount(this.order.getAmount()) + "元" + "\n" + "测试中，不实际支付，请直接选择结果？");
            // Only success or failure can come from this dialog: back and a tap outside it don't close
            // it. onPayCanceled is never called here, and failure is always -1 with "failed".
            dialog.setCancelable(false);
            dialog.setNegativeButton("失败", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TestPayDialogTask.this.listener.onPayFailure(-1, "failed");
                }
            });
            dialog.setPositiveButton("成功", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TestPayDialogTask.this.listener.onPaySuccess();
                }
            });
            dialog.show();
        }
    }

    /**
     * Same mapping as ChannelPayListener: the test dialog's failure (-1, "failed") reaches the
     * game as 100099 with "[-1]failed". The report still goes to PAY_REPORT_URL with the random
     * order id.
     */
    static final class TestPayListener implements OnPayListener {
        final OnPayListener listener;
        final Activity activity;
        final String orderId;
        final PayOrder order;
        final String extra;

        TestPayListener(OnPayListener listener, Activity activity, String orderId, PayOrder order, String extra) {
            this.listener = listener;
            this.activity = activity;
            this.orderId = orderId;
            this.order = order;
            this.extra = extra;
        }

        @Override
        public void onPaySuccess() {
            this.listener.onPaySuccess();
            ProxyHelper.reportPayResult(this.activity, this.orderId, this.order, this.extra, 100000, "支付成功");
        }

        @Override
        public void onPayFailure(int errorCode, String errorInfo) {
            this.listener.onPayFailure(100099, "[" + errorCode + "]" + errorInfo);
            ProxyHelper.reportPayResult(this.activity, this.orderId, this.order, this.extra, 100099, "[" + errorCode + "]" + errorInfo);
        }

        @Override
        public void onPayCanceled() {
            this.listener.onPayCanceled();
            ProxyHelper.reportPayResult(this.activity, this.orderId, this.order, this.extra, 100001, "用户取消");
        }
    }
}
