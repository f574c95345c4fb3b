package com.myapp.sdkproxy.ads;

import android.app.Activity;
import android.app.ProgressDialog;

import com.myapp.sdkproxy.OnExcodeListener;
import com.myapp.sdkproxy.SdkProxy;
import com.myapp.sdkproxy.util.HttpClient;
import com.myapp.sdkproxy.util.Logger;

import java.net.URLEncoder;

import org.json.JSONObject;

final class ProxyHelper$6 implements Runnable {
    final Activity activity;
    final String code;
    final OnExcodeListener listener;

    ProxyHelper$6(Activity activity, String code, OnExcodeListener listener) {
        this.activity = activity;
        this.code = code;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The progress dialog cannot be cancelled, so it blocks the UI while the request runs on a
        // worker thread.
        final ProgressDialog pd = new ProgressDialog(this.activity);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("验证兑换码，请稍候......");
        pd.show();
        // The request runs off the UI thread, so every listener callback below arrives on this
        // worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient hc = new HttpClient(ProxyHelper$6.this.activity);
                    // Only the code is URL-encoded. The other query values are inserted as
                    // SdkProxy returns them.
                    String url = String.format("https://open.gamesdk.example/api/i/excode.do?v=2&appid=%s&chid=%s&imsi=%s&imei=%s&android_id=%s&excode=%s", SdkProxy.getAppid(), SdkProxy.getChannel(), SdkProxy.getImsi(), SdkProxy.getImei(), SdkProxy.getAndroidId(), URLEncoder.encode(ProxyHelper$6.this.code, "UTF-8"));
                    byte[] bytes = hc.get(url);
                    // The progress dialog is closed as soon as a response arrives, before any
                    // parsing.
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    String body = new String(bytes);
                    // Three response shapes are handled. A JSON object, a plain "ok" in any case
                    // for success with no content, or any other text, which is passed to onFailure
                    // as the message.
                    if (body.startsWith("{")) {
                        try {
                            JSONObject jo = new JSONObject(body);
                            if (!jo.isNull("code")) {
                                // The code is compared as text, so a numeric 200 also matches,
                                // because getString converts it.
                                if (jo.getString("code").equals("200")) {
                                    // On failure the entry dialog stays open, so the user can
                                    // correct the code and resubmit.
                                    if (ProxyHelper.getExcodeDialog() != null && ProxyHelper.getExcodeDialog().isShowing()) {
                                        ProxyHelper.getExcodeDialog().dismiss();
                                    }
                                    ProxyHelper$6.this.listener.onSuccess(jo.getJSONObject("content"));
                                    return;
                                }
                                ProxyHelper$6.this.listener.onFailure(jo.getString("msg"));
                                return;
                            }
                            ProxyHelper$6.this.listener.onFailure("接口异常，暂时无法兑换");
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            ProxyHelper$6.this.listener.onFailure("接口异常，暂时无法兑换");
                            return;
                        }
                    } else if (body.equalsIgnoreCase("ok")) {
                        ProxyHelper$6.this.listener.onSuccess(null);
                        return;
                    } else {
                        ProxyHelper$6.this.listener.onFailure(body);
                        return;
                    }
                } catch (Exception e) {
                    // Network and encoding errors land here. The progress dialog must be closed in
                    // this path too, since the earlier dismiss may not have run.
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    Logger.error(e);
                    ProxyHelper$6.this.listener.onFailure("网络错误");
                }
            }
        }).start();
    }
}
