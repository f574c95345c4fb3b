package com.cylaza.sdk;

import android.app.Activity;

import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;

import billing.Billing;

/**
 * Hands orders to the billing service. While an answer is awaited, IsPaying() is true and Ads
 * drops interstitial shows.
 */
public class Pay
{
    private static boolean mIsPaying = false;

    public static boolean IsPaying()
    {
        return mIsPaying;
    }

    public static void pay(Activity activity, String orderId, PayOrder order, final OnPayListener listener)
    {
        mIsPaying = true;
        Billing.pay(activity, orderId, order.getName(), order.getAmount(), new Billing.Callback() {
            @Override
            public void onResult(int code, String message)
            {
                mIsPaying = false;
                if (code == Billing.PAID)
                    listener.onPaySuccess();
                else
                    listener.onPayFailure(code, message);
            }
        });
    }
}
