/*
 * Tests for the type-1 camera, driven through SingleActivity and through its frame listener
 * directly. start() launches the activity on an OD200W profile and finds the picture view that
 * shows() reads. takeDown() stops the camera and destroys the activity. It runs after each test
 * and also mid-test to restart. Quadrant letters track orientation: "RGBY" is upright, a
 * horizontal flip gives "GRYB", and both flips give "YBGR". The posted list is filled by the
 * EventBus subscriber while the test thread reads it, so it is synchronized.
 */
package com.selveno.sunnyscope.camera.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Switch;

import com.selveno.sunnyscope.AppHost;
import com.selveno.sunnyscope.R;
import com.selveno.sunnyscope.activity.SingleActivity;
import com.selveno.sunnyscope.camera.core.EventUtil;
import com.selveno.sunnyscope.camera.core.FrameBuffer;
import com.selveno.sunnyscope.camera.core.VideoThreadManager;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The type-1 camera (OD200W: OD200wThread2, FunclibAgent, FFmpeg decode) on the NetSDKJNI
 * stand-in, started from SingleActivity with a saved profile: live picture, settings popup,
 * capture.
 */
@RunWith(RobolectricTestRunner.class)
public class OD200wCameraTest {

    /**
     * Milliseconds; the ceiling for every wait in these tests.
     */
    private static final long WAIT = 20000;

    private ActivityController<SingleActivity> controller;
    private SingleActivity activity;
    private View sview;
    /** The hashes of the Y planes of the frames posted while a test listens. */
    private final List<Integer> posted = Collections.synchronizedList(new ArrayList<>());

    /**
     * Must run before shows(), which reads the view found here.
     */
    private void start() throws InterruptedException {
        controller = AppHost.start(SingleActivity.OD200W_TYPE);
        activity = controller.get();
        sview = activity.findViewById(R.id.sview);
    }

    /**
     * Nulling the controller lets this run twice, mid-test and again from tearDown, without
     * destroying the activity twice.
     */
    private void takeDown() throws InterruptedException {
        AppHost.stopCamera();
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    @After
    public void tearDown() throws InterruptedException {
        takeDown();
    }

    /**
     * Compares the four letters of the view's current picture, e.g. "RGBY" for the upright test
     * picture.
     */
    private boolean shows(String quadrants) {
        return Pictures.quadrants(AppHost.picture(sview)).equals(quadrants);
    }

    @Test
    public void livePictureIsDecoded() throws Exception {
        start();
        // Each test waits for the upright picture before touching the UI or the camera.
        assertTrue(AppHost.waitUntil(() -> shows("RGBY"), WAIT));
        Bitmap first = AppHost.picture(sview);
        assertTrue("the picture moves", AppHost.waitUntil(() -> !AppHost.picture(sview).sameAs(first), WAIT));
    }

    @Test
    public void settingsPopupShowsAndSetsTheCameraFlips() throws Exception {
        start();
        assertTrue(AppHost.waitUntil(() -> shows("RGBY"), WAIT));
        try {
            View settings = AppHost.popup(activity.findViewById(R.id.micro_set));
            Switch hflip = settings.findViewById(R.id.sw_hflip);
            Switch vflip = settings.findViewById(R.id.sw_vflip);
            // the flips are sent within the camera's configuration, read (501) as the popup opens
            OD200wThread2 camera = (OD200wThread2) VideoThreadManager.getInstance();
            // Clicks wait until the configuration has arrived, since the flips travel inside it.
            assertTrue(AppHost.waitUntil(() -> camera.m_video_config0 != null, WAIT));
            hflip.performClick();
            // A horizontal flip swaps left and right: R and G trade places on top, B and Y below,
            // so RGBY becomes GRYB.
            assertTrue(AppHost.waitUntil(() -> shows("GRYB"), WAIT));
            vflip.performClick();
            // Adding the vertical flip swaps the rows of GRYB, giving YBGR.
            assertTrue(AppHost.waitUntil(() -> shows("YBGR"), WAIT));
            settings.findViewById(R.id.sw_save_measure).performClick();
            // The switch's state is kept in the "cameraConfig" preferences and is readable as soon
            // as the click returns.
            assertTrue(activity.getSharedPreferences("cameraConfig", 0).getBoolean("saveMeasure", false));

            // the next start shows the camera's flips (501) and the saved "save measure"
            takeDown();
            // A fresh activity and camera thread. The picture is still flipped, since the flips
            // were kept by the camera.
            start();
            assertTrue(AppHost.waitUntil(() -> shows("YBGR"), WAIT));
            settings = AppHost.popup(activity.findViewById(R.id.micro_set));
            Switch hflipAgain = settings.findViewById(R.id.sw_hflip);
            Switch vflipAgain = settings.findViewById(R.id.sw_vflip);
            Switch saveMeasure = settings.findViewById(R.id.sw_save_measure);
            assertTrue(saveMeasure.isChecked());
            // The flip switches are filled from the camera's answer, so they are waited for. The
            // save-measure switch comes from preferences and is checked at once.
            assertTrue(AppHost.waitUntil(() -> hflipAgain.isChecked() && vflipAgain.isChecked(), WAIT));
        } finally {
            // Turns the flips back off on whichever thread is current, so the camera leaves this
            // test upright even when an assertion failed.
            OD200wThread2 camera = (OD200wThread2) VideoThreadManager.getInstance();
            camera.setHflip(false);
            camera.setVflip(false);
        }
    }

    @Test
    public void captureSavesTheShownFrameWithMeasurementsWhenAskedTo() throws Exception {
        start();
        assertTrue(AppHost.waitUntil(() -> shows("RGBY"), WAIT));
        // Tapping the straight-line tool gives the later capture something drawn in the tools'
        // red.
        activity.findViewById(R.id.instr_straight).performClick();
        // A snapshot of the album so far. savedPhoto adds each new path to it, so each later call
        // gives only the next photo.
        Set<String> album = new HashSet<>(ShadowMediaScannerConnection.getSavedPaths());

        activity.findViewById(R.id.micro_photograph).performClick();
        Bitmap photo = BitmapFactory.decodeFile(Pictures.savedPhoto(album));
        // With save measure off, the photo keeps the frame's full 1280 x 720 size, is upright, and
        // has no red below the band.
        assertEquals(1280, photo.getWidth());
        assertEquals(720, photo.getHeight());
        assertEquals("RGBY", Pictures.quadrants(photo));
        assertEquals(0, Pictures.redBelowBand(photo));

        // Turns save measure on through the popup, so the next capture carries the drawn tool.
        AppHost.popup(activity.findViewById(R.id.micro_set)).findViewById(R.id.sw_save_measure).performClick();
        activity.findViewById(R.id.micro_photograph).performClick();
        assertNotEquals(0, Pictures.redBelowBand(BitmapFactory.decodeFile(Pictures.savedPhoto(album))));

        // Capturing through the thread itself, without the button, still saves an upright picture.
        VideoThreadManager.getInstance().takePhoto();
        assertEquals("RGBY", Pictures.quadrants(BitmapFactory.decodeFile(Pictures.savedPhoto(album))));
    }

    @Subscribe
    public void onEvent(FrameBuffer frame) {
        // Only the hash is kept. assertShowsEachFrame compares it with the hashes of the expected
        // Y planes.
        posted.add(Arrays.hashCode(frame.getY()));
    }

    @Test
    public void framesDecodedBackToBackArePostedEachWholeWithItsOwnPicture() throws Exception {
        // 136 pixels wide: the decoder's rows are longer (aligned), as its linesize says
        int w = 136, h = 96, count = 64;
        List<byte[]> units = new ArrayList<>();
        for (int n = 0; n < count; n++) {
            // Frame n differs from frame n - 1, so each of the 64 units has its own expected
            // Y-plane hash.
            units.add(Pictures.h264(w, h, n));
        }
        // The inner listener needs an enclosing OD200wThread2. That thread is only constructed,
        // not started, so only this test feeds the listener.
        OD200wThread2.CFunclibListener listener = new OD200wThread2("127.0.0.1").new CFunclibListener();
        EventUtil.register(this);
        try {
            for (byte[] unit : units) {
                // Units go in back to back on this thread, with no pause between them for the
                // decoder or the posting to catch up.
                listener.RealData(1, 0, unit, unit.length, 1, 0);
            }
            // Both lists are sorted before the comparison. Order of arrival does not matter, but
            // each of the 64 frames must be posted exactly once and whole.
            Pictures.assertShowsEachFrame(posted, w, h, count);
        } finally {
            EventUtil.unregister(this);
        }
    }
}
