package com.selveno.sunnyscope;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.selveno.sunnyscope.activity.SingleActivity;
import com.selveno.sunnyscope.camera.core.VideoPullThread;
import com.selveno.sunnyscope.camera.core.VideoThreadManager;
import com.selveno.sunnyscope.measure.MeasureView;
import com.selveno.sunnyscope.model.dto.DefaultCameraInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.function.BooleanSupplier;

/**
 * Plays the Android host's part for the app under Robolectric: the Wi-Fi connection, the camera
 * profile saved for it (a camera on this machine), the activity's start, MeasureView's surface,
 * and the main looper while the app's threads work.
 */
public final class AppHost {

    public static final String WIFI_NAME = "microscope-lab";

    private AppHost() {
    }

    /** Saves a profile of the given camera type at 127.0.0.1 for the Wi-Fi network and starts the app. */
    public static ActivityController<SingleActivity> start(int cameraType) throws InterruptedException {
        stopCamera();
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID(WIFI_NAME);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        String ssid = wifiManager.getConnectionInfo().getSSID();

        DefaultCameraInfo profile = new DefaultCameraInfo();
        profile.setType(cameraType);
        profile.setIp("127.0.0.1");
        profile.setWifiName(ssid);
        app.getSharedPreferences("cameraConfig", Context.MODE_PRIVATE).edit()
                .putString(ssid, JSON.toJSONString(profile)).commit();

        ActivityController<SingleActivity> controller = Robolectric.buildActivity(SingleActivity.class).setup();
        idle();
        MeasureView measureView = controller.get().findViewById(R.id.measureView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(measureView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.TRANSLUCENT, measureView.getWidth(), measureView.getHeight());
        }
        idle();
        return controller;
    }

    /**
     * Ends the app's camera thread as the start of another camera does (revert, stop tag), and
     * waits until it has let go of its camera, so that it cannot log out or stop the stream of the
     * next test's camera.
     */
    public static void stopCamera() throws InterruptedException {
        VideoPullThread thread = VideoThreadManager.getInstance();
        if (thread != null) {
            thread.revert();
            thread.setStopTag(true);
            thread.join(20000);
        }
    }

    /** Clicks the activity's view of that id and runs what the click posted. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Clicks the button and gives the content of the popup window it opened. */
    public static View popup(View button) {
        button.performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** Runs what the app has posted to the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's threads and main thread work until the condition holds; false on timeout. */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** What the view shows, drawn into a bitmap of its size. */
    public static Bitmap picture(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A finger put on the window at (x0, y0), moved to (x1, y1) in steps and lifted there. */
    public static void drag(Activity activity, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        touch(activity, down, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 4; i++) {
            touch(activity, down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
        }
        touch(activity, down, MotionEvent.ACTION_UP, x1, y1);
        idle();
    }

    private static void touch(Activity activity, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }
}
