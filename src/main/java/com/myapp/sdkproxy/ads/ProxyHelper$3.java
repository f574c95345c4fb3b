package com.myapp.sdkproxy.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.myapp.sdkproxy.OnExitListener;

final class ProxyHelper$3 implements Runnable {
    final Activity activity;
    final OnExitListener listener;

    ProxyHelper$3(Activity activity, OnExitListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Builds and shows a dialog, so this must run on the UI thread.
     */
    @Override
    public void run() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
        dialog.setTitle("提示");
        dialog.setMessage("是否退出游戏？");
        // The buttons only notify the listener. The listener alone decides whether the app
        // actually exits.
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProxyHelper$3.this.listener.onExitCancel();
            }
        });
        dialog.setPositiveButton("是的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProxyHelper$3.this.listener.onExitConfirm();
            }
        });
        dialog.show();
    }
}
