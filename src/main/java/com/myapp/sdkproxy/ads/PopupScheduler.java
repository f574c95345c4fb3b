/*
 * Fetches a remote popup configuration after a startup delay, then shows a chain of reward video
 * or interstitial ads on a timer until the configured count is used up. run does the one-time
 * fetch and sets popCount, popType and popInterval. scheduleNextPop then starts each round on its
 * own thread, and each round schedules the next one.
 */
package com.myapp.sdkproxy.ads;

import android.app.Activity;
import android.util.Base64;

import com.myapp.sdkproxy.SdkProxy;
import com.myapp.sdkproxy.util.HttpClient;
import com.myapp.sdkproxy.util.Logger;

import org.json.JSONObject;

public class PopupScheduler implements Runnable {
    private int popCount = 0;
    private int popType = 1;
    /**
     * Base wait between rounds, in seconds; extraDelay is added to it.
     */
    private int popInterval = 60;
    private int extraDelay = 0;
    private Activity activity;

    public PopupScheduler(Activity activity) {
        this.activity = activity;
    }

    /**
     * 安排下一次弹窗任务
     */
    private void scheduleNextPop() {
        // 检查是否还有循环次数
        if (popCount > 0) {
            // The round sleeps, tries to show an ad, then calls scheduleNextPop again. Rounds
            // therefore chain one at a time until popCount reaches zero. If no ad is loaded,
            // popCount and extraDelay are left unchanged, so the same wait is retried.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 1. 休眠
                        Thread.sleep((popInterval + extraDelay) * 1000);
                    } catch (Exception e) {
                        // 忽略中断异常
                    }

                    // 2. 休眠结束，执行广告判断
                    if (popType == 1) {
                        // popType 为 1 时展示激励视频广告
                        if (SdkProxy.isRewardVideoAdLoaded(activity)) {
                            SdkProxy.showRewardVideoAd(activity);
                            // 如果展示了广告，下一次延时增加
                            extraDelay = 25;
                            popCount--;
                        }
                    } else {
                        // 其他 popType 展示插屏广告
                        if (SdkProxy.isInterstitialAdLoaded(activity)) {
                            SdkProxy.showInterstitialAd(activity);
                            extraDelay = 10;
                            popCount--;
                        }
                    }

                    // 3. 回到 scheduleNextPop 方法，安排下一轮递归调用
                    scheduleNextPop();
                }
            }).start();
        }
    }

    @Override
    public void run() {
        try {
            // 延时
            Thread.sleep(15000);
        } catch (Exception e) {
            return;
        }

        // 获取配置并安排第一次任务
        try {
            // 获取配置
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("appid", SdkProxy.getAppid());
            jsonParam.put("channel", SdkProxy.getChannel());
            jsonParam.put("version", SdkProxy.getAppVersionCode());
            jsonParam.put("uid", SdkProxy.getChannel() + "_" + SdkProxy.getAndroidId());

            HttpClient httpClient = new HttpClient(activity);
            String url = "https://minigame.gamesdk.example/data/api/conf";
            byte[] result = httpClient.post(jsonParam.toString(), url);

            if (result != null && result.length > 0 ) {
                // 获取配置成功
                byte[] jsonByte = Base64.decode(result, Base64.NO_WRAP);
                JSONObject json = new JSONObject(new String(jsonByte));
                Logger.debug("getConf",  "config: " + json.toString());
                // 读取配置项
                popCount = json.optInt("pop_count", 0);
                popType = json.optInt("pop_type", 1);
                popInterval = json.optInt("pop_interval", 60);

                // 配置项读取完成后，安排第一次任务
                extraDelay = 0;
                scheduleNextPop();
            }
        } catch (Exception e) {
            // Any request or parse failure is logged, and no rounds are scheduled.
            Logger.error(e);
        }
    }
}
