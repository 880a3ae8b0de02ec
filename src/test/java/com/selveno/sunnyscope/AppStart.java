package com.selveno.sunnyscope;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.selveno.sunnyscope.activity.SingleActivity;
import com.selveno.sunnyscope.camera.core.EventUtil;
import com.selveno.sunnyscope.model.event.CameraStateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Starts the app as a user does, with Robolectric as its Android host, on the camera stand-in of
 * the type given by -Dcamera.type (4 by default), lets it stream for a few seconds, prints what it
 * saw and writes a screenshot to target/app-start.png.
 * Run: mvn -q test -Dtest=AppStart [-Dcamera.type=1|2|4]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private volatile Boolean cameraState;

    @Subscribe
    public void onEvent(CameraStateEvent event) {
        cameraState = event.getState();
    }

    @Test
    public void start() throws Exception {
        int type = Integer.getInteger("camera.type", SingleActivity.SVIEW200W_TYPE);
        EventUtil.register(this);
        SingleActivity activity = AppHost.start(type).get();
        View sview = activity.findViewById(R.id.sview);

        int frames = 0;
        int[] last = null;
        for (int i = 0; i < 50; i++) {
            AppHost.waitUntil(() -> false, 100);
            Bitmap picture = AppHost.picture(sview);
            int[] pixels = new int[picture.getWidth() * picture.getHeight()];
            picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
            if (last != null && !Arrays.equals(pixels, last)) {
                frames++;
            }
            last = pixels;
        }
        TextView objective = activity.findViewById(R.id.calibration);
        System.out.println("camera type " + type + ", camera reachable: " + cameraState
                + ", new pictures shown in 5 s: " + frames + ", objective: " + objective.getText());

        View root = activity.getWindow().getDecorView();
        Bitmap screen = AppHost.picture(root);
        File file = new File("target/app-start.png");
        try (OutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
        EventUtil.unregister(this);
    }
}
