package com.selveno.sunnyscope;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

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
    public static ActivityController<SingleActivity> start(int cameraType) {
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
     * Ends the camera thread that an earlier start left running (the app ends it only when the next
     * start replaces it, after the new picture view is set up) and waits for it, so that no frame
     * of an earlier camera session reaches a later start.
     */
    public static void stopCamera() throws InterruptedException {
        VideoPullThread camera = VideoThreadManager.getInstance();
        if (camera != null) {
            camera.revert();
            camera.setStopTag(true);
            camera.join(20000);
        }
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
}
