package com.myapp.sdkproxy;

/**
 * Where a banner docks on the screen.
 */
public enum AdPosition {
    TOP,
    BOTTOM
}
