package com.selveno.sunnyscope.camera.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.selveno.sunnyscope.AppHost;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the camera stand-ins' test picture (red, green, blue and yellow quadrants, a grey band
 * across the middle with a moving white block) in what the app shows and saves.
 */
final class Pictures {

    private Pictures() {
    }

    /** Waits for the next photo the app adds to the album and gives its path; before: those seen so far. */
    static String savedPhoto(Set<String> before) {
        assertTrue(AppHost.waitUntil(() -> ShadowMediaScannerConnection.getSavedPaths().size() > before.size(), 20000));
        Set<String> paths = new HashSet<>(ShadowMediaScannerConnection.getSavedPaths());
        paths.removeAll(before);
        before.addAll(paths);
        return paths.iterator().next();
    }

    /**
     * The colours at the middle of the top-left, top-right, bottom-left and bottom-right quarters,
     * as letters: R, G, B, Y, W (white), K (grey), - (nothing drawn), ? (other).
     */
    static String quadrants(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        return "" + colour(bitmap.getPixel(w / 4, h / 4)) + colour(bitmap.getPixel(3 * w / 4, h / 4))
                + colour(bitmap.getPixel(w / 4, 3 * h / 4)) + colour(bitmap.getPixel(3 * w / 4, 3 * h / 4));
    }

    /** The colour at the left edge, a quarter down: - where a narrower picture leaves the side empty. */
    static char leftEdge(Bitmap bitmap) {
        return colour(bitmap.getPixel(2, bitmap.getHeight() / 4));
    }

    /**
     * The red pixels below the middle band: the measuring tools' default colour, which the picture
     * (upright) has only above the band.
     */
    static int redBelowBand(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), count = 0;
        int[] row = new int[w];
        for (int y = h * 5 / 8; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int c : row) {
                count += colour(c) == 'R' ? 1 : 0;
            }
        }
        return count;
    }

    /** Frame n of the test picture, w x h, upright, as one H.264 access unit (the stand-ins' own encoder). */
    static byte[] h264(int w, int h, int n) {
        IntByReference len = new IntByReference();
        Pointer unit = NativeLibrary.getInstance("l_sdk").getFunction("pic_h264").invokePointer(new Object[]{w, h, n, 0, 0, len});
        byte[] bytes = unit.getByteArray(0, len.getValue());
        Native.free(Pointer.nativeValue(unit));
        return bytes;
    }

    /** The same frame as I420 (Y, then U, then V): what decoding its access unit gives. */
    static byte[] i420(int w, int h, int n) {
        Memory out = new Memory(w * h * 3 / 2);
        NativeLibrary.getInstance("l_sdk").getFunction("pic_i420").invokeVoid(new Object[]{out, w, h, n, 0, 0});
        return out.getByteArray(0, w * h * 3 / 2);
    }

    /**
     * Waits until the hashes of count Y planes have been handed on (shown, filled by other threads)
     * and checks that they are those of frames 0 to count - 1, each once.
     */
    static void assertShowsEachFrame(List<Integer> shown, int w, int h, int count) {
        assertTrue(AppHost.waitUntil(() -> shown.size() == count, 20000));
        List<Integer> expected = new ArrayList<>(), decoded = new ArrayList<>(shown);
        for (int n = 0; n < count; n++) {
            expected.add(Arrays.hashCode(Arrays.copyOf(i420(w, h, n), w * h)));
        }
        expected.sort(null);
        decoded.sort(null);
        assertEquals(expected, decoded);
    }

    static char colour(int c) {
        int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
        if (Color.alpha(c) < 128) {
            return '-';
        }
        if (r > 200 && g > 200 && b > 200) {
            return 'W';
        }
        if (r > 96 && r < 160 && g > 96 && g < 160 && b > 96 && b < 160) {
            return 'K';
        }
        boolean hr = r > 160, hg = g > 160, hb = b > 160;
        boolean lr = r < 96, lg = g < 96, lb = b < 96;
        if (hr && lg && lb) {
            return 'R';
        }
        if (lr && hg && lb) {
            return 'G';
        }
        if (lr && lg && hb) {
            return 'B';
        }
        return hr && hg && lb ? 'Y' : '?';
    }
}
