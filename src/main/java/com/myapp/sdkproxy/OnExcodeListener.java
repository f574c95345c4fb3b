/*
 * Results of the code-entry dialog; success and failure arrive on a worker thread.
 */
package com.myapp.sdkproxy;

import org.json.JSONObject;

public interface OnExcodeListener {
    void onSuccess(JSONObject content);

    void onFailure(String message);

    void onCanceled();
}
