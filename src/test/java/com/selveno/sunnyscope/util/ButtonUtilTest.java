/*
 * Checks ButtonUtil.isFastClick on Robolectric's simulated clock, which SystemClock.sleep
 * advances. A press returns true only once enough time has passed since the last press that
 * returned true: 600 ms is too soon, and 1000 ms is enough.
 */
package com.selveno.sunnyscope.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ButtonUtilTest {

    @Test
    public void aPressCountsOnlyOnceTheIntervalHasPassedSinceTheLastOneThatCounted() {
        // Advancing the clock first lets the opening press count.
        SystemClock.sleep(1000);
        assertTrue(ButtonUtil.isFastClick());
        assertFalse(ButtonUtil.isFastClick());
        SystemClock.sleep(600);
        assertFalse(ButtonUtil.isFastClick());
        // a press that did not count does not restart the interval
        SystemClock.sleep(400);
        assertTrue(ButtonUtil.isFastClick());
    }
}
