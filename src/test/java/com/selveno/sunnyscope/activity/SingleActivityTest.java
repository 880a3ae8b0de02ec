/*
 * Robolectric tests for SingleActivity and two of its camera threads. The first starts the app
 * through AppHost on a saved SVIEW200W profile. It checks the window, the fragment and its
 * profile, and the camera thread, then waits for the live picture and for it to change. The second
 * reads the camera library's version struct. The third counts CameraStateEvent posts through the
 * onEvent subscriber while it starts two threads and ends them. The probes counter is shared
 * between the subscriber and the test thread.
 */
package com.selveno.sunnyscope.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.selveno.sunnyscope.AppHost;
import com.selveno.sunnyscope.R;
import com.selveno.sunnyscope.camera.core.EventUtil;
import com.selveno.sunnyscope.camera.core.VideoPullThread;
import com.selveno.sunnyscope.camera.core.VideoThreadManager;
import com.selveno.sunnyscope.camera.factory.OD200wThread2;
import com.selveno.sunnyscope.camera.factory.SViewWcamThread;
import com.selveno.sunnyscope.camera.swview.SViewWCamLibrary;
import com.selveno.sunnyscope.fragment.MicroFragment;
import com.selveno.sunnyscope.model.dto.DefaultCameraInfo;
import com.selveno.sunnyscope.model.event.CameraStateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SingleActivityTest {

    /** The type-4 stand-in's picture has its red quadrant top left. */
    private static boolean showsTheCameraPicture(Bitmap picture) {
        // Samples the middle of the top-left quarter, e.g. (320, 180) in a 1280 x 720 picture. Any
        // strong red with little green and blue passes. Green, blue, yellow (high green) and grey
        // all fail.
        int c = picture.getPixel(picture.getWidth() / 4, picture.getHeight() / 4);
        return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
    }

    @Test
    public void opensFullScreenOnTheProfileSavedForTheWifiNetworkAndShowsTheMovingLivePicture() throws Exception {
        ActivityController<SingleActivity> controller = AppHost.start(SingleActivity.SVIEW200W_TYPE);
        try {
            SingleActivity activity = controller.get();
            assertNull(activity.getSupportActionBar());
            // FLAG_FULLSCREEN is one bit of the window flags, so it is masked out rather than
            // compared as a whole.
            assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

            // the saved profile (a camera on this machine, whose picture then shows), not the default one
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.framelayout);
            assertTrue(fragment instanceof MicroFragment);
            // The fragment is handed its profile as JSON in its arguments. Parsing it back shows
            // which profile SingleActivity picked.
            DefaultCameraInfo profile = JSON.parseObject(fragment.getArguments().getString("DEFAULT_CAMERA_INFO"), DefaultCameraInfo.class);
            assertEquals(SingleActivity.SVIEW200W_TYPE, profile.getType());
            assertEquals("127.0.0.1", profile.getIp());
            // The thread the manager holds is the one started for the profile's type.
            assertTrue(VideoThreadManager.getInstance() instanceof SViewWcamThread);

            View sview = activity.findViewById(R.id.sview);
            // The first frames must arrive and be decoded before the view shows them, hence the
            // long wait.
            assertTrue(AppHost.waitUntil(() -> showsTheCameraPicture(AppHost.picture(sview)), 20000));
            Bitmap first = AppHost.picture(sview);
            // sameAs compares pixels against the snapshot, so any movement of the picture ends the
            // wait.
            assertTrue(AppHost.waitUntil(() -> !AppHost.picture(sview).sameAs(first), 10000));
        } finally {
            // Runs even when an assertion fails, so the activity is taken through pause, stop and
            // destroy and the camera is stopped.
            controller.pause().stop().destroy();
            AppHost.stopCamera();
        }
    }

    @Test
    public void theCameraLibraryGivesItsSdkVersion() {
        SViewWCamLibrary.SDK_Version version = SViewWCamLibrary.INSTANCE.SViewWCam_GetSDKVersion();
        assertEquals(2021, version.year);
        assertEquals(3, version.month);
        assertEquals(15, version.day);
    }

    /**
     * Atomic because the increments and the test's reads and resets come from different threads.
     */
    private final AtomicInteger probes = new AtomicInteger();

    @Subscribe
    public void onEvent(CameraStateEvent state) {
        // Every event counts, whatever state it carries.
        probes.incrementAndGet();
    }

    @Test
    public void aCameraThreadThatEndsStopsProbingItsCamera() throws Exception {
        // a camera name that never resolves (.invalid), so the threads wait and can end
        VideoPullThread[] threads = {new OD200wThread2("camera.invalid"), new SViewWcamThread("camera.invalid")};
        EventUtil.register(this);
        try {
            for (VideoPullThread thread : threads) {
                thread.start();
            }
            // Waits for at least as many events as threads, two here. The count does not tell
            // which thread posted them.
            assertTrue(AppHost.waitUntil(() -> probes.get() >= threads.length, 10000));
            for (VideoPullThread thread : threads) {
                // setStopTag asks the thread's loop to end. The join is bounded, and isAlive then
                // fails the test if the thread is still running after 10 s.
                thread.setStopTag(true);
                thread.join(10000);
                assertFalse(thread.isAlive());
            }
            Thread.sleep(1500);   // a probe under way when a thread ended may still report
            // The count restarts only after the settling sleep, so any event counted from here
            // comes from an ended thread.
            probes.set(0);
            Thread.sleep(3500);   // longer than the 3 s between probes
            assertEquals(0, probes.get());
        } finally {
            // Unregistering in finally keeps this instance from receiving events posted during
            // later tests.
            EventUtil.unregister(this);
        }
    }
}
