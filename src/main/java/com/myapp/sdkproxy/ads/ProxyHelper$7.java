package com.myapp.sdkproxy.ads;

import android.app.Activity;

import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;

/**
 * Wraps the caller's listener. The caller is told first, then the result is reported with a fixed
 * code: 100000 success, 100001 cancel, 100099 failure.
 */
final class ProxyHelper$7 implements OnPayListener {
    final OnPayListener listener;
    final Activity activity;
    final String orderId;
    final PayOrder order;
    final String extra;

    ProxyHelper$7(OnPayListener listener, Activity activity, String orderId, PayOrder order, String extra) {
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
        // The original error code is folded into the message. For example, 3 and "timeout" become
        // 100099 and "[3]timeout".
        this.listener.onPayFailure(100099, "[" + errorCode + "]" + errorInfo);
        ProxyHelper.reportPayResult(this.activity, this.orderId, this.order, this.extra, 100099, "[" + errorCode + "]" + errorInfo);
    }

    @Override
    public void onPayCanceled() {
        this.listener.onPayCanceled();
        ProxyHelper.reportPayResult(this.activity, this.orderId, this.order, this.extra, 100001, "用户取消");
    }
}
