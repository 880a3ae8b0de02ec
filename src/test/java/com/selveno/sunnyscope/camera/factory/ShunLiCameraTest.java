/*
 * Tests for the type-2 camera, through SingleActivity and through the static ShunLiCallBack
 * directly. start() launches the activity on an OD500W profile and waits for the upright picture.
 * takeDown() runs after each test, stopping the camera and destroying the activity. The settings
 * and capture tests drive the popup and buttons, then read the camera thread's replies or the
 * saved photos. The decoding tests build packets with packet(), register a listener under the
 * CAMERA login id and call globalCallBack.apply themselves. They remove the listener in finally
 * because the registry is static. The last two tests build an AVFrame by hand for the NV21
 * conversion, and start a thread whose login is refused.
 */
package com.selveno.sunnyscope.camera.factory;

import static org.bytedeco.javacpp.avutil.AV_PIX_FMT_YUV420P;
import static org.bytedeco.javacpp.avutil.av_frame_alloc;
import static org.bytedeco.javacpp.avutil.av_frame_get_buffer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.selveno.sunnyscope.AppHost;
import com.selveno.sunnyscope.R;
import com.selveno.sunnyscope.activity.SingleActivity;
import com.selveno.sunnyscope.camera.core.FrameBuffer;
import com.selveno.sunnyscope.camera.core.VideoThreadManager;
import com.selveno.sunnyscope.camera.lsdk.l_md_buf_t_;
import com.selveno.sunnyscope.measure.CalibrationItem;
import com.sun.jna.Memory;

import org.bytedeco.javacpp.avutil.AVFrame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The type-2 camera (OD500W/OD1200W: ShunLiThread2, ShunLiCallBack's FFmpeg decode) on the l_sdk
 * stand-in, started from SingleActivity with a saved profile: live picture and camera probe,
 * settings popup, capture.
 */
@RunWith(RobolectricTestRunner.class)
public class ShunLiCameraTest {

    /**
     * Milliseconds; the ceiling for every wait in these tests.
     */
    private static final long WAIT = 20000;
    /** The login id under which the tests hand ShunLiCallBack packets of their own (the stand-in's is 0). */
    private static final int CAMERA = 5;

    private ActivityController<SingleActivity> controller;
    private SingleActivity activity;
    private View sview;

    /**
     * The wait is part of start, so each UI test begins with a decoded, upright picture.
     */
    private void start() throws InterruptedException {
        controller = AppHost.start(SingleActivity.OD500W_TYPE);
        activity = controller.get();
        sview = activity.findViewById(R.id.sview);
        assertTrue(AppHost.waitUntil(() -> shows("RGBY"), WAIT));
    }

    /**
     * The null check covers a test whose start failed before the controller was set.
     */
    @After
    public void takeDown() throws InterruptedException {
        AppHost.stopCamera();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private boolean shows(String quadrants) {
        return Pictures.quadrants(AppHost.picture(sview)).equals(quadrants);
    }

    @Test
    public void livePictureIsDecodedAndTheCameraKindProbed() throws Exception {
        start();
        Bitmap first = AppHost.picture(sview);
        // Any pixel change, such as the band's moving block, ends the wait.
        assertTrue("the picture moves", AppHost.waitUntil(() -> !AppHost.picture(sview).sameAs(first), WAIT));

        // 4 photo sizes (stream_pic): an OD1200W, whose 1x value the fragment takes
        CalibrationItem item = ReflectionHelpers.getField(
                activity.getSupportFragmentManager().getFragments().get(0), "calibrationItem");
        // The fragment's calibrationItem is private and is read by reflection. It is filled after
        // the camera's photo sizes are probed, so both checks wait.
        assertTrue(AppHost.waitUntil(() -> item.value1x == ShunLiThread.OD1200W_VALUE_1X, WAIT));
        // The shown value is derived from value1x by two divisions and compared as the string
        // String.valueOf gives for the result.
        assertTrue(AppHost.waitUntil(() -> item.mValue.equals(
                String.valueOf(ShunLiThread.OD1200W_VALUE_1X / item.mobject / item.mscaleValue)), WAIT));
    }

    @Test
    public void settingsPopupFillsFromTheCameraAndSendsItsSettings() throws Exception {
        start();
        // Cast to the base type, which carries the preview, mirror and exposure calls used below.
        ShunLiThread camera = (ShunLiThread) VideoThreadManager.getInstance();
        try {
            View settings = AppHost.popup(activity.findViewById(R.id.micro_set));
            Spinner preview = settings.findViewById(R.id.preview);
            EditText bitrate = settings.findViewById(R.id.et_bitrate);
            EditText frameRate = settings.findViewById(R.id.et_framerate);
            Switch mirror = settings.findViewById(R.id.od500_mirror);
            Switch flip = settings.findViewById(R.id.od500_flip);
            // The adapter is set only once the camera's sizes are read. The checks then expect 3
            // sizes, 1920X1080 selected, bitrate 4096, frame rate 10, and neither mirror nor flip
            // on.
            assertTrue(AppHost.waitUntil(() -> preview.getAdapter() != null, WAIT));
            assertEquals(3, preview.getAdapter().getCount());
            assertEquals("1920X1080", preview.getSelectedItem());
            assertEquals("4096", bitrate.getText().toString());
            assertEquals("10", frameRate.getText().toString());
            assertFalse(mirror.isChecked() || flip.isChecked());

            // a 4:3 size: the next frames leave the sides of the 16:9 view empty
            preview.setSelection(2);
            // leftEdge gives '-' for a transparent pixel at x = 2. That happens once a 4:3 frame
            // is drawn letterboxed in the 16:9 view.
            assertTrue(AppHost.waitUntil(() -> Pictures.leftEdge(AppHost.picture(sview)) == '-', WAIT));
            // leaving a field sends it with the chosen size
            bitrate.requestFocus();
            bitrate.setText("2000");
            // Moving focus away from bitrate sends it. The next requestFocus on bitrate likewise
            // sends the frame rate.
            frameRate.requestFocus();
            frameRate.setText("15");
            bitrate.requestFocus();
            // getPreview returns the camera's stream settings as JSON text. The wait ends once the
            // chosen size, bitrate and frame rate all appear in it.
            assertTrue(AppHost.waitUntil(() -> {
                String stream = camera.getPreview();
                return stream.contains("\"wh\":\"640*480\"") && stream.contains("\"bitrate\":\"2000\"")
                        && stream.contains("\"frame_rate\":\"15\"");
            }, WAIT));
            // a field left empty sends nothing
            bitrate.setText("");
            // The empty bitrate loses focus here. The later reopening still reads 2000, so nothing
            // was sent.
            frameRate.requestFocus();
            bitrate.requestFocus();

            mirror.performClick();
            // Mirror swaps left and right (RGBY to GRYB); flip then swaps the rows (GRYB to YBGR).
            assertTrue(AppHost.waitUntil(() -> shows("GRYB"), WAIT));
            flip.performClick();
            assertTrue(AppHost.waitUntil(() -> shows("YBGR"), WAIT));

            SharedPreferences config = activity.getSharedPreferences("cameraConfig", 0);
            settings.findViewById(R.id.whitebalance).performClick();
            Switch autoExposure = settings.findViewById(R.id.expose);
            autoExposure.performClick();
            // Both switches store their state in "cameraConfig" at once, before the camera has
            // been told.
            assertTrue(config.getBoolean("awb", false));
            assertTrue(config.getBoolean("aexp", false));
            // each change is sent from a task of its own: the second tap waits until the camera has
            // the first (the camera starts on manual exposure), as a user's taps are apart
            assertTrue(AppHost.waitUntil(() -> camera.getExpose().contains("\"expo_type\":0"), WAIT));
            autoExposure.performClick();
            assertFalse(config.getBoolean("aexp", true));
            // expo_type 1 is what the camera reports once the second tap turns auto exposure off
            // again.
            assertTrue(AppHost.waitUntil(() -> camera.getExpose().contains("\"expo_type\":1"), WAIT));

            // the next opening reads the camera's values again
            Object sizes = preview.getAdapter();
            AppHost.popup(activity.findViewById(R.id.micro_set));
            // The adapter is compared by identity. Only a new one, built from the camera's fresh
            // reply, ends the wait.
            assertTrue(AppHost.waitUntil(() -> preview.getAdapter() != sizes, WAIT));
            assertEquals("640X480", preview.getSelectedItem());
            assertEquals("2000", bitrate.getText().toString());
            assertEquals("15", frameRate.getText().toString());
            // The reopened popup shows the values sent above, so they were kept by the camera, not
            // only by the fields.
            assertTrue(mirror.isChecked() && flip.isChecked());
        } finally {
            // Only a logged-in thread can take the calls. setPreview restores the size, frame rate
            // and bitrate the popup first showed, and setMirror turns both off.
            if (camera.isLogin) {
                camera.setPreview(0, 0, 1920, 1080, 10, 4096);
                camera.setMirror(false, false);
            }
        }
    }

    @Test
    public void captureSavesTheCameraPhotoOrTheShownFrameWithMeasurements() throws Exception {
        start();
        activity.findViewById(R.id.instr_straight).performClick();
        // A snapshot of the album. savedPhoto grows it, so each call returns only the newest
        // photo.
        Set<String> album = new HashSet<>(ShadowMediaScannerConnection.getSavedPaths());

        activity.findViewById(R.id.micro_photograph).performClick();
        Bitmap photo = BitmapFactory.decodeFile(Pictures.savedPhoto(album));
        // This photo is 1920 x 1080, upright, and has no red below the band while save measure is
        // off.
        assertEquals(1920, photo.getWidth());
        assertEquals(1080, photo.getHeight());
        assertEquals("RGBY", Pictures.quadrants(photo));
        assertEquals(0, Pictures.redBelowBand(photo));

        // The switch's id here is save_measure; the type-1 popup's is sw_save_measure.
        AppHost.popup(activity.findViewById(R.id.micro_set)).findViewById(R.id.save_measure).performClick();
        activity.findViewById(R.id.micro_photograph).performClick();
        Bitmap withMeasure = BitmapFactory.decodeFile(Pictures.savedPhoto(album));
        assertEquals("RGBY", Pictures.quadrants(withMeasure));
        // With save measure on, the photo is still upright but carries the tool's red below the
        // band.
        assertNotEquals(0, Pictures.redBelowBand(withMeasure));
    }

    /** An H.264 access unit in a media buffer as l_sdk hands it to its listener. */
    private static l_md_buf_t_ packet(byte[] unit) {
        // The unit is copied into native memory, which the buffer points to. The buffer keeps a
        // reference to that memory through p_buf.
        Memory memory = new Memory(unit.length);
        memory.write(0, unit, 0, unit.length);
        l_md_buf_t_ buf = new l_md_buf_t_();
        buf.f_v1.field1.len = unit.length;
        // The length and fmt field of the first union member are set, as l_sdk fills them for a
        // frame.
        buf.f_v1.field1.fmt = 1;
        buf.field2.p_buf = memory;
        return buf;
    }

    @Test
    public void framesDecodedBackToBackEachKeepTheirOwnPicture() {
        // 128 wide, unlike the padded-row case below.
        int w = 128, h = 96, count = 64;
        List<l_md_buf_t_> packets = new ArrayList<>();
        for (int n = 0; n < count; n++) {
            packets.add(packet(Pictures.h264(w, h, n)));
        }
        // the hash of each frame's Y plane as it is handed on, before the next frame's may replace it
        List<Integer> shown = Collections.synchronizedList(new ArrayList<>());
        ShunLiCallBack.addListen(CAMERA, new FrameBuffer() {
            @Override
            public void setY(byte[] y) {
                shown.add(Arrays.hashCode(y));
            }
        });
        try {
            for (l_md_buf_t_ packet : packets) {
                // All 64 packets are handed over on this thread with no pause, under the tests'
                // own login id.
                ShunLiCallBack.globalCallBack.apply(null, 0, CAMERA, 0, 1, 0, packet);
            }
            Pictures.assertShowsEachFrame(shown, w, h, count);
        } finally {
            // The listener registry is static, so a listener left behind would outlive this test.
            ShunLiCallBack.removeListen(CAMERA);
        }
    }

    @Test
    public void aFrameWhoseDecodedRowsArePaddedIsHandedOnUnskewed() {
        // 200 pixels wide: the decoder's rows are longer (aligned), as its linesize says
        int w = 200, h = 112;
        FrameBuffer frame = new FrameBuffer();
        ShunLiCallBack.addListen(CAMERA, frame);
        try {
            ShunLiCallBack.globalCallBack.apply(null, 0, CAMERA, 0, 1, 0, packet(Pictures.h264(w, h, 3)));
            // A non-null V plane is taken as the sign that the frame was handed on; the wait
            // allows for delivery from another thread.
            assertTrue(AppHost.waitUntil(() -> frame.getV() != null, WAIT));
            byte[] i420 = Pictures.i420(w, h, 3);
            // For 200 x 112 the I420 layout is Y in bytes 0 to 22400, U to 28000 and V to 33600.
            // Each plane must match without the decoder's row padding.
            assertArrayEquals(Arrays.copyOfRange(i420, 0, w * h), frame.getY());
            assertArrayEquals(Arrays.copyOfRange(i420, w * h, w * h * 5 / 4), frame.getU());
            assertArrayEquals(Arrays.copyOfRange(i420, w * h * 5 / 4, w * h * 3 / 2), frame.getV());
        } finally {
            ShunLiCallBack.removeListen(CAMERA);
        }
    }

    @Test
    public void aFrameConvertedForRecordingIsOneWholePictureInTheTargetFormat() {
        int w = 32, h = 24;
        AVFrame frame = av_frame_alloc();
        frame.format(AV_PIX_FMT_YUV420P).width(w).height(h);
        // An alignment of 32 lets each row's linesize exceed the picture width. For that reason
        // every plane is filled row count times linesize.
        av_frame_get_buffer(frame, 32);
        byte[] plane = new byte[frame.linesize(0) * h];
        // Y is set to 80, U to 90 and V to 100, so each output byte shows which plane it came
        // from.
        Arrays.fill(plane, (byte) 80);
        frame.data(0).put(plane);
        Arrays.fill(plane, (byte) 90);
        frame.data(1).put(plane, 0, frame.linesize(1) * h / 2);
        Arrays.fill(plane, (byte) 100);
        frame.data(2).put(plane, 0, frame.linesize(2) * h / 2);

        // format 26 is NV21 (12 bits a pixel: Y, then V and U interleaved), which
        // RecordUtil.record(byte[]) takes
        byte[] nv21 = ShunLiCallBack.globalCallBack.h264ToNV21FrameBuffer(frame);
        // 32 x 24 x 3 / 2 = 1152 bytes, with no padding carried over.
        assertEquals(w * h * 3 / 2, nv21.length);
        // Byte 767 is the last Y byte (80). Byte 768 starts the chroma with V (100), and the last
        // byte is U (90), the NV21 order.
        assertEquals(80, nv21[w * h - 1]);
        assertEquals(100, nv21[w * h]);
        assertEquals(90, nv21[nv21.length - 1]);
    }

    @Test
    public void callsWaitingForTheLoginReturnWhenItIsRefused() throws Exception {
        // A fresh thread, not one started through the activity.
        ShunLiThread camera = new ShunLiThread2("127.0.0.1", 0);
        // a camera whose password is not the app's: it refuses the login
        ReflectionHelpers.setField(camera, "password", "654321");
        camera.start();
        try {
            // the camera's answer to a call without a login, not a wait that never ends
            assertNotNull(CompletableFuture.supplyAsync(camera::getPreview).get(10, TimeUnit.SECONDS));
        } finally {
            // revert, the stop tag and a bounded join end the thread even when the check failed.
            camera.revert();
            camera.setStopTag(true);
            camera.join(20000);
        }
    }
}
