package com.myapp.sdkproxy.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;

final class ProxyHelper$8 implements Runnable {
    final Activity activity;
    final PayOrder order;
    final OnPayListener listener;

    ProxyHelper$8(Activity activity, PayOrder order, OnPayListener listener) {
        this.activity = activity;
        this.order = order;
        this.listener = listener;
    }

    /**
     * Test payment: nothing is charged, and the user picks the outcome.
     */
    @Override
    public void run() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
        dialog.setTitle("测试");
        dialog.setMessage("商品：" + this.order.getName() + "\n" + "价格：" + ProxyHelper.formatAmount(this.order.getAmount()) + "元" + "\n" + "测试中，不实际支付，请直接选择结果？");
        // Only success or failure can come from this dialog: back and a tap outside it don't close
        // it. onPayCanceled is never called here, and failure is always -1 with "failed".
        dialog.setCancelable(false);
        dialog.setNegativeButton("失败", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProxyHelper$8.this.listener.onPayFailure(-1, "failed");
            }
        });
        dialog.setPositiveButton("成功", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProxyHelper$8.this.listener.onPaySuccess();
            }
        });
        dialog.show();
    }
}
