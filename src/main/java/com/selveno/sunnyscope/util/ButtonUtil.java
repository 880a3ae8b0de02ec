package com.selveno.sunnyscope.util;

import android.os.SystemClock;

/**
 * Guards buttons against repeated presses.
 */
public class ButtonUtil {

    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    /**
     * True for a press that counts: the first one, and each one at least MIN_CLICK_DELAY_TIME ms
     * after the last press that counted.
     */
    public static boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
