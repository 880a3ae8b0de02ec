/*
 * Checks ImageUtil's bitmap helpers on tiny pictures with known pixels. convert flips a picture
 * upside down when its flag is true and mirrors it left to right when false. mergeBitmap draws an
 * overlay stretched to the frame's size into a new bitmap and leaves the frame itself unchanged.
 */
package com.selveno.sunnyscope.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilTest {

    /** A 4x2 picture, red at its top-left pixel, blue at its bottom-right, the rest white. */
    private static Bitmap corners() {
        // Two distinct corner pixels show which axis a flip reversed.
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        bitmap.setPixel(0, 0, Color.RED);
        bitmap.setPixel(3, 1, Color.BLUE);
        return bitmap;
    }

    @Test
    public void convertFlipsUpsideDownOrMirrors() {
        // Upside down, (0, 0) goes to (0, 1) and (3, 1) goes to (3, 0). Mirrored, they go to (3,
        // 0) and (0, 1).
        Bitmap vertical = ImageUtil.convert(corners(), true);
        assertEquals(Color.RED, vertical.getPixel(0, 1));
        assertEquals(Color.BLUE, vertical.getPixel(3, 0));

        Bitmap horizontal = ImageUtil.convert(corners(), false);
        assertEquals(Color.RED, horizontal.getPixel(3, 0));
        assertEquals(Color.BLUE, horizontal.getPixel(0, 1));
    }

    @Test
    public void mergeScalesTheOverlayOverTheWholeFrame() {
        Bitmap frame = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GREEN);
        // view-sized overlay, half the frame's size: its right half is drawn, the left half clear
        Bitmap overlay = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // Paints overlay columns 10 to 19 red and leaves columns 0 to 9 transparent.
        for (int x = 10; x < 20; x++) {
            for (int y = 0; y < 10; y++) {
                overlay.setPixel(x, y, Color.RED);
            }
        }

        // The 20×10 overlay is scaled by 2 onto the 40×20 frame, so its red columns cover frame
        // columns 20 to 39: (35, 10) is red and (5, 10) stays green.
        Bitmap merged = ImageUtil.mergeBitmap(frame, overlay);

        assertEquals(40, merged.getWidth());
        assertEquals(Color.GREEN, merged.getPixel(5, 10));
        assertEquals(Color.RED, merged.getPixel(35, 10));
        // The frame still reads green, so the merge drew into a separate bitmap.
        assertEquals(Color.GREEN, frame.getPixel(35, 10));
    }
}
