package com.myapp.sdkproxy.ads;

import android.app.Activity;

import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;

/**
 * Same wrapping as the other pay listener. The caller is notified first, then reportPayResult gets
 * 100000, 100001 or 100099.
 */
final class ProxyHelper$9 implements OnPayListener {
    final OnPayListener listener;
    final Activity activity;
    final String orderId;
    final PayOrder order;
    final String extra;

    ProxyHelper$9(OnPayListener listener, Activity activity, String orderId, PayOrder order, String extra) {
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
        // The caller gets 100099 and "[code]info". For example, -1 and "failed" give "[-1]failed".
        this.listener.onPayFailure(100099, "[" + errorCode + "]" + errorInfo);
        ProxyHelper.reportPayResult(this.activity, this.orderId, this.order, this.extra, 100099, "[" + errorCode + "]" + errorInfo);
    }

    @Override
    public void onPayCanceled() {
        this.listener.onPayCanceled();
        ProxyHelper.reportPayResult(this.activity, this.orderId, this.order, this.extra, 100001, "用户取消");
    }
}
