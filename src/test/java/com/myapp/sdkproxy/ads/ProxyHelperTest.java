package com.myapp.sdkproxy.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.miroria.housecleaning.MainActivity;
import com.cylaza.sdk.Pay;
import com.myapp.sdkproxy.Events;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;
import com.myapp.sdkproxy.SdkProxy;
import com.sun.net.httpserver.HttpsServer;

import billing.Billing;
import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Exit dialog, toast, exchange code and payments, with the game server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyHelperTest {
    private final Events events = new Events();
    private Activity activity;
    private HttpsServer server;

    @Before
    public void start() throws Exception {
        server = GameServer.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private View view(String name) {
        // Views of the exchange-code dialog are found through ProxyHelper.getResourceId by their
        // "R.id.name" string.
        return ProxyHelper.getExcodeDialog().findViewById(ProxyHelper.getResourceId(activity, name));
    }

    /** Opens the exchange-code dialog, enters the code and submits it. */
    private void enter(String code) {
        // Each call opens the dialog again and submits through the left button. Any server answer
        // comes later, so callers await it.
        SdkProxy.showExcodeDialog(activity, events);
        ShadowLooper.idleMainLooper();
        ((EditText) view("R.id.excode")).setText(code);
        view("R.id.excode_alert_dialog_button_left").performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void codeIsRedeemedOnce() throws Exception {
        // GIFT202 is seven characters, one short, so the expected toast refuses it locally and the
        // dialog stays open.
        enter("GIFT202");
        assertEquals("请输入8位的兑换码", ShadowToast.getTextOfLatestToast());
        assertTrue(ProxyHelper.getExcodeDialog().isShowing());

        // The first redemption of a code listed in excodes.json answers code 200 with its content,
        // which reaches the game as a JSON object, and the dialog closes.
        enter("GIFT2026");
        assertTrue(events.await("success {\"gold\":100}"));
        assertFalse(ProxyHelper.getExcodeDialog().isShowing());

        // The server now finds the code in usedCodes and answers 410. Its message is passed to the
        // game as the failure text, and the dialog stays open for another try.
        enter("GIFT2026");
        assertTrue(events.await("failure 兑换码已使用"));
        assertTrue(ProxyHelper.getExcodeDialog().isShowing());
        // Cancel acts at once, with no looper idle: "canceled" is the last event and the dialog is
        // closed.
        view("R.id.excode_alert_dialog_button_right").performClick();
        assertEquals("canceled", events.heard.get(events.heard.size() - 1));
        assertFalse(ProxyHelper.getExcodeDialog().isShowing());
    }

    @Test
    public void everyAnswerShapeReachesTheGame() throws Exception {
        // Each pair is a raw server answer and the event the game should get. Plain "OK" gives
        // success with null content, other plain text becomes the failure message, and JSON
        // without a code or broken JSON both give the same generic failure.
        String[][] shapes = {
                {"OK", "success null"},
                {"活动已结束", "failure 活动已结束"},
                {"{\"msg\":\"x\"}", "failure 接口异常，暂时无法兑换"},
                {"{broken", "failure 接口异常，暂时无法兑换"},
        };
        for (String[] shape : shapes) {
            // HttpServer.createContext throws if the path already has a context, so the old route
            // is removed first.
            server.removeContext("/api/i/excode.do");
            server.createContext("/api/i/excode.do", exchange -> GameServer.reply(exchange, shape[0]));
            // Clearing stops await from matching an event left over from an earlier round.
            events.heard.clear();
            enter("ABCDEFGH");
            assertTrue(shape[0], events.await(shape[1]));
        }
        // With the server stopped the request cannot connect, so the game is expected to get the
        // network-error failure.
        server.stop(0);
        enter("ABCDEFGH");
        assertTrue(events.await("failure 网络错误"));
    }

    private void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits up to 10 s for the server to hold a report with this code and message. */
    private static boolean reported(int code, String msg) throws InterruptedException {
        // 100 rounds of 100 ms give the 10 s limit. The list must be locked while it is iterated,
        // as Collections.synchronizedList requires. The amount 600 matches the PayOrder used by
        // every pay test.
        for (int i = 0; i < 100; i++) {
            synchronized (GameServer.reports) {
                for (JSONObject report : GameServer.reports) {
                    if (report.optInt("code") == code && report.optString("msg").equals(msg) && report.optInt("amount") == 600) {
                        return true;
                    }
                }
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void exitDialogAndToastReachTheGame() {
        SdkProxy.exit(activity, events);
        ShadowLooper.idleMainLooper();
        // Negative on the exit dialog must give "exit cancel", and positive on the second dialog
        // "exit confirm".
        click(DialogInterface.BUTTON_NEGATIVE);
        SdkProxy.exit(activity, events);
        ShadowLooper.idleMainLooper();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("exit cancel", "exit confirm"), events.heard);

        // The text and the LENGTH_LONG duration are both expected to reach the toast unchanged.
        SdkProxy.showToast(activity, "游戏消息", Toast.LENGTH_LONG);
        ShadowLooper.idleMainLooper();
        assertEquals("游戏消息", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void releasePaymentGoesThroughBilling() throws Exception {
        SdkProxy.loadInterstitialAd(activity, events);
        ShadowLooper.idleMainLooper();
        // Billing answers on the main looper, so the payment is still in progress until the next
        // idle.
        SdkProxy.pay(activity, new PayOrder("金币", 600), "level 3", events);
        assertTrue(Pay.IsPaying());
        // The show comes during the payment. The expected events hold no "opened", so the show is
        // dropped, and the idle that follows runs Billing's unpaid answer (-2).
        SdkProxy.showInterstitialAd(activity);
        ShadowLooper.idleMainLooper();
        assertFalse(Pay.IsPaying());
        assertEquals(Arrays.asList("loaded", "pay failure 100099 [-2]not paid"), events.heard);
        // The failed payment is also sent to the server as code 100099 with Billing's code and
        // message.
        assertTrue(reported(100099, "[-2]not paid"));

        // Billing.pay reads the flag at the moment of the call, so resetting it right after pay
        // still produces a paid answer, which await collects by idling the looper.
        Billing.answerPaid(true);
        SdkProxy.pay(activity, new PayOrder("金币", 600), "level 3", events);
        Billing.answerPaid(false);
        assertTrue(events.await("pay success"));
        assertTrue(reported(100000, "支付成功"));
    }

    @Test
    public void debugPaymentAsksForTheResult() throws Exception {
        // With the debuggable flag set, the payment shows a result dialog instead of calling
        // Billing.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        SdkProxy.pay(activity, new PayOrder("金币", 600), "level 3", events);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("测试", shadowOf(dialog).getTitle().toString());
        // The price 600 is shown as 6.00, the amount divided by 100 with two decimals.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("商品：金币\n价格：6.00元"));
        click(DialogInterface.BUTTON_POSITIVE);
        SdkProxy.pay(activity, new PayOrder("金币", 600), "level 3", events);
        ShadowLooper.idleMainLooper();
        click(DialogInterface.BUTTON_NEGATIVE);
        // Positive gives success and negative a failure with code 100099 and message "[-1]failed".
        // The server is expected to receive a report for each.
        assertEquals(Arrays.asList("pay success", "pay failure 100099 [-1]failed"), events.heard);
        assertTrue(reported(100000, "支付成功"));
        assertTrue(reported(100099, "[-1]failed"));
    }

    @Test
    public void bothPayWrappersReportACancel() throws Exception {
        PayOrder order = new PayOrder("金币", 600);
        // Both wrapper classes are built directly with their own order ids and an empty last
        // argument, so their cancel path is tested without a real payment.
        OnPayListener[] wrappers = {
                new ProxyHelper.ChannelPayListener(events, activity, "order7", order, ""),
                new ProxyHelper.TestPayListener(events, activity, "order9", order, ""),
        };
        for (OnPayListener wrapper : wrappers) {
            wrapper.onPayCanceled();
        }
        assertEquals(Arrays.asList("pay canceled", "pay canceled"), events.heard);
        // Each wrapper's cancel passes "pay canceled" on to the game and is expected to report
        // code 100001; one matching report is enough for reported.
        assertTrue(reported(100001, "用户取消"));
    }
}
