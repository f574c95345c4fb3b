/*
 * Payment outcomes; ProxyHelper's wrappers pass every failure on as code 100099.
 */
package com.myapp.sdkproxy;

public interface OnPayListener {
    void onPaySuccess();

    void onPayFailure(int errorCode, String errorInfo);

    void onPayCanceled();
}
