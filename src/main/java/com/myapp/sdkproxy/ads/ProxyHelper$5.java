package com.myapp.sdkproxy.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.myapp.sdkproxy.OnExcodeListener;

final class ProxyHelper$5 implements Runnable {
    final Activity activity;
    final OnExcodeListener listener;

    ProxyHelper$5(Activity activity, OnExcodeListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The dialog is kept in ProxyHelper so the submit path can close it after a successful
        // redemption.
        ProxyHelper.setExcodeDialog(new Dialog(this.activity));
        // requestFeature must come before setContentView.
        ProxyHelper.getExcodeDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ProxyHelper.getExcodeDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Layout and ids are resolved by name at runtime. If these resources are renamed, the
        // lookups return nothing and the buttons below are null.
        ProxyHelper.getExcodeDialog().setContentView(ProxyHelper.getResourceId(this.activity, "R.layout.excode_dialog"));
        Button btnOk = ProxyHelper.getExcodeDialog().findViewById(ProxyHelper.getResourceId(this.activity, "R.id.excode_alert_dialog_button_left"));
        Button btnCancel = ProxyHelper.getExcodeDialog().findViewById(ProxyHelper.getResourceId(this.activity, "R.id.excode_alert_dialog_button_right"));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = ((EditText) ProxyHelper.getExcodeDialog().findViewById(ProxyHelper.getResourceId(ProxyHelper$5.this.activity, "R.id.excode"))).getText().toString();
                // Only an exact 8-character code is submitted. Anything else shows a toast and
                // leaves the dialog open for another try.
                if (code == null || code.length() != 8) {
                    Toast.makeText(ProxyHelper$5.this.activity, "请输入8位的兑换码", Toast.LENGTH_SHORT).show();
                } else {
                    ProxyHelper.submitExcode(ProxyHelper$5.this.activity, code, ProxyHelper$5.this.listener);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel notifies the listener before closing the dialog.
                ProxyHelper$5.this.listener.onCanceled();
                ProxyHelper.getExcodeDialog().dismiss();
            }
        });
        // With back and outside touches disabled, the two buttons are the only way to close this
        // dialog.
        ProxyHelper.getExcodeDialog().setCancelable(false);
        ProxyHelper.getExcodeDialog().setCanceledOnTouchOutside(false);
        ProxyHelper.getExcodeDialog().show();
    }
}
