package com.selveno.sunnyscope.camera.factory;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.selveno.sunnyscope.AppHost;

import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.util.HashSet;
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
