/*
 * Renders one synthetic I420 frame through XYuvShowAgent, asks for a screenshot of that channel,
 * and decodes the written JPEG to check its size and the colour of each half.
 */
package com.dornevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class XYuvShowAgentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void shotScreenWritesAPictureOfTheChannelsLastFrame() throws Exception {
        // a 32x16 I420 frame: red top half, blue bottom half (BT.601)
        byte[] frame = new byte[32 * 16 * 3 / 2];
        // Luma comes first: rows 0–7 are the first 256 bytes, rows 8–15 the next 256.
        Arrays.fill(frame, 0, 32 * 8, (byte) 82);
        Arrays.fill(frame, 32 * 8, 32 * 16, (byte) 41);
        // The 16×8 U plane starts at 512 and the V plane at 640, 128 bytes each; the first 64
        // bytes of each cover the top half.
        Arrays.fill(frame, 512, 512 + 64, (byte) 90);
        Arrays.fill(frame, 512 + 64, 512 + 128, (byte) 240);
        Arrays.fill(frame, 640, 640 + 64, (byte) 240);
        Arrays.fill(frame, 640 + 64, 640 + 128, (byte) 110);
        String path = new File(folder.getRoot(), "shot.jpg").getPath();
        XYuvShowAgent agent = XYuvShowAgent.getInstance();
        // shot is declared outside the try so it can be checked after the channel is released.
        int channel = agent.CreateChannel(null), shot;
        try {
            assertEquals(XYuvLibDefines.ERR_NO,
                    agent.Render(channel, ByteBuffer.wrap(frame), frame.length, 32, 16, 1f, 0, 0));
            // the render thread paces itself by the uptime clock, which stands still under Robolectric
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            // ShotScreen is retried every 10 ms for up to five seconds while it returns non-zero,
            // giving the render thread time to produce a frame.
            long end = System.currentTimeMillis() + 5000;
            while ((shot = agent.ShotScreen(channel, path)) != 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
        } finally {
            agent.release(channel);
        }
        assertEquals(0, shot);

        byte[] jpeg = Files.readAllBytes(Paths.get(path));
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(32, picture.getWidth());
        assertEquals(16, picture.getHeight());
        // Rows 2 and 13 sit well away from the boundary, where JPEG chroma subsampling blends the
        // two colours.
        int top = picture.getPixel(16, 2), bottom = picture.getPixel(16, 13);
        assertTrue(Color.red(top) > 200 && Color.green(top) < 50 && Color.blue(top) < 50);
        assertTrue(Color.blue(bottom) > 200 && Color.red(bottom) < 50 && Color.green(bottom) < 50);
    }
}
