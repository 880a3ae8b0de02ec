package com.selveno.sunnyscope.camera.factory;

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
import com.selveno.sunnyscope.camera.core.VideoThreadManager;
import com.selveno.sunnyscope.measure.CalibrationItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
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

    private static final long WAIT = 20000;

    private ActivityController<SingleActivity> controller;
    private SingleActivity activity;
    private View sview;

    private void start() throws InterruptedException {
        controller = AppHost.start(SingleActivity.OD500W_TYPE);
        activity = controller.get();
        sview = activity.findViewById(R.id.sview);
        assertTrue(AppHost.waitUntil(() -> shows("RGBY"), WAIT));
    }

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
        assertTrue("the picture moves", AppHost.waitUntil(() -> !AppHost.picture(sview).sameAs(first), WAIT));

        // 4 photo sizes (stream_pic): an OD1200W, whose 1x value the fragment takes
        CalibrationItem item = ReflectionHelpers.getField(
                activity.getSupportFragmentManager().getFragments().get(0), "calibrationItem");
        assertTrue(AppHost.waitUntil(() -> item.value1x == ShunLiThread.OD1200W_VALUE_1X, WAIT));
    }

    @Test
    public void settingsPopupFillsFromTheCameraAndSendsItsSettings() throws Exception {
        start();
        ShunLiThread camera = (ShunLiThread) VideoThreadManager.getInstance();
        try {
            View settings = AppHost.popup(activity.findViewById(R.id.micro_set));
            Spinner preview = settings.findViewById(R.id.preview);
            EditText bitrate = settings.findViewById(R.id.et_bitrate);
            EditText frameRate = settings.findViewById(R.id.et_framerate);
            Switch mirror = settings.findViewById(R.id.od500_mirror);
            Switch flip = settings.findViewById(R.id.od500_flip);
            assertTrue(AppHost.waitUntil(() -> preview.getAdapter() != null, WAIT));
            assertEquals(3, preview.getAdapter().getCount());
            assertEquals("1920X1080", preview.getSelectedItem());
            assertEquals("4096", bitrate.getText().toString());
            assertEquals("10", frameRate.getText().toString());
            assertFalse(mirror.isChecked() || flip.isChecked());

            // a 4:3 size: the next frames leave the sides of the 16:9 view empty
            preview.setSelection(2);
            assertTrue(AppHost.waitUntil(() -> Pictures.leftEdge(AppHost.picture(sview)) == '-', WAIT));
            // leaving a field sends it with the chosen size
            bitrate.requestFocus();
            bitrate.setText("2000");
            frameRate.requestFocus();
            frameRate.setText("15");
            bitrate.requestFocus();
            assertTrue(AppHost.waitUntil(() -> {
                String stream = camera.getPreview();
                return stream.contains("\"wh\":\"640*480\"") && stream.contains("\"bitrate\":\"2000\"")
                        && stream.contains("\"frame_rate\":\"15\"");
            }, WAIT));

            mirror.performClick();
            assertTrue(AppHost.waitUntil(() -> shows("GRYB"), WAIT));
            flip.performClick();
            assertTrue(AppHost.waitUntil(() -> shows("YBGR"), WAIT));

            SharedPreferences config = activity.getSharedPreferences("cameraConfig", 0);
            settings.findViewById(R.id.whitebalance).performClick();
            Switch autoExposure = settings.findViewById(R.id.expose);
            autoExposure.performClick();
            assertTrue(config.getBoolean("awb", false));
            assertTrue(config.getBoolean("aexp", false));
            // each change is sent from a task of its own: the second tap waits until the camera has
            // the first (the camera starts on manual exposure), as a user's taps are apart
            assertTrue(AppHost.waitUntil(() -> camera.getExpose().contains("\"expo_type\":0"), WAIT));
            autoExposure.performClick();
            assertFalse(config.getBoolean("aexp", true));
            assertTrue(AppHost.waitUntil(() -> camera.getExpose().contains("\"expo_type\":1"), WAIT));

            // the next opening reads the camera's values again
            Object sizes = preview.getAdapter();
            AppHost.popup(activity.findViewById(R.id.micro_set));
            assertTrue(AppHost.waitUntil(() -> preview.getAdapter() != sizes, WAIT));
            assertEquals("640X480", preview.getSelectedItem());
            assertEquals("2000", bitrate.getText().toString());
            assertEquals("15", frameRate.getText().toString());
            assertTrue(mirror.isChecked() && flip.isChecked());
        } finally {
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
        Set<String> album = new HashSet<>(ShadowMediaScannerConnection.getSavedPaths());

        activity.findViewById(R.id.micro_photograph).performClick();
        Bitmap photo = BitmapFactory.decodeFile(Pictures.savedPhoto(album));
        assertEquals(1920, photo.getWidth());
        assertEquals(1080, photo.getHeight());
        assertEquals("RGBY", Pictures.quadrants(photo));
        assertEquals(0, Pictures.redBelowBand(photo));

        AppHost.popup(activity.findViewById(R.id.micro_set)).findViewById(R.id.save_measure).performClick();
        activity.findViewById(R.id.micro_photograph).performClick();
        Bitmap withMeasure = BitmapFactory.decodeFile(Pictures.savedPhoto(album));
        assertEquals("RGBY", Pictures.quadrants(withMeasure));
        assertNotEquals(0, Pictures.redBelowBand(withMeasure));
    }

    @Test
    public void callsWaitingForTheLoginReturnWhenItIsRefused() throws Exception {
        ShunLiThread camera = new ShunLiThread2("127.0.0.1", 0);
        // a camera whose password is not the app's: it refuses the login
        ReflectionHelpers.setField(camera, "password", "654321");
        camera.start();
        try {
            // the camera's answer to a call without a login, not a wait that never ends
            assertNotNull(CompletableFuture.supplyAsync(camera::getPreview).get(10, TimeUnit.SECONDS));
        } finally {
            camera.revert();
            camera.setStopTag(true);
            camera.join(20000);
        }
    }
}
