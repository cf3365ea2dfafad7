/*
 * Keeps one shared instance, created on the first getInstance call, and converts dp to whole
 * pixels.
 */
package com.obtator.utilities;

import android.content.res.Resources;

public class DeviceScreenUtil {
    private static DeviceScreenUtil instance;

    public static DeviceScreenUtil getInstance() {
        if (instance == null) {
            instance = new DeviceScreenUtil();
        }
        return instance;
    }

    public int convertDpToPixel(int dp) {
        // Uses the system's display density rather than an activity's; 16 dp at density 2.625 is
        // 42.0, rounded to 42 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
