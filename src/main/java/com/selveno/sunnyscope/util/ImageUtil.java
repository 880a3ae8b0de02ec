package com.selveno.sunnyscope.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * Bitmap helpers for captured frames and photos.
 */
public class ImageUtil {

    /**
     * The frame with the overlay (the measurement layer, view-sized) scaled over all of it.
     */
    public static Bitmap mergeBitmap(Bitmap frame, Bitmap overlay) {
        Bitmap merged = frame.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(merged);
        canvas.drawBitmap(overlay, null, new Rect(0, 0, merged.getWidth(), merged.getHeight()), null);
        return merged;
    }

    /**
     * The picture flipped upside down (vertical) or mirrored left to right (not vertical).
     */
    public static Bitmap convert(Bitmap bitmap, boolean vertical) {
        Matrix matrix = new Matrix();
        if (vertical) {
            matrix.postScale(1, -1);
        } else {
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Decodes a photo (JPEG, PNG, BMP...); null when the bytes are no picture.
     */
    public static Bitmap byteToBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
