/*
 * Receives the exit dialog's choice; neither button closes the app itself.
 */
package com.myapp.sdkproxy;

public interface OnExitListener {
    void onExitConfirm();

    void onExitCancel();
}
