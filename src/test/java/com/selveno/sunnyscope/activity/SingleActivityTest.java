package com.selveno.sunnyscope.activity;

import static org.junit.Assert.assertEquals;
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
import com.selveno.sunnyscope.camera.core.VideoThreadManager;
import com.selveno.sunnyscope.camera.factory.SViewWcamThread;
import com.selveno.sunnyscope.fragment.MicroFragment;
import com.selveno.sunnyscope.model.dto.DefaultCameraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SingleActivityTest {

    /** The type-4 stand-in's picture has its red quadrant top left. */
    private static boolean showsTheCameraPicture(Bitmap picture) {
        int c = picture.getPixel(picture.getWidth() / 4, picture.getHeight() / 4);
        return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
    }

    @Test
    public void opensFullScreenOnTheProfileSavedForTheWifiNetworkAndShowsTheMovingLivePicture() throws Exception {
        ActivityController<SingleActivity> controller = AppHost.start(SingleActivity.SVIEW200W_TYPE);
        try {
            SingleActivity activity = controller.get();
            assertNull(activity.getSupportActionBar());
            assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

            // the saved profile (a camera on this machine, whose picture then shows), not the default one
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.framelayout);
            assertTrue(fragment instanceof MicroFragment);
            DefaultCameraInfo profile = JSON.parseObject(fragment.getArguments().getString("DEFAULT_CAMERA_INFO"), DefaultCameraInfo.class);
            assertEquals(SingleActivity.SVIEW200W_TYPE, profile.getType());
            assertEquals("127.0.0.1", profile.getIp());
            assertTrue(VideoThreadManager.getInstance() instanceof SViewWcamThread);

            View sview = activity.findViewById(R.id.sview);
            assertTrue(AppHost.waitUntil(() -> showsTheCameraPicture(AppHost.picture(sview)), 20000));
            Bitmap first = AppHost.picture(sview);
            assertTrue(AppHost.waitUntil(() -> !AppHost.picture(sview).sameAs(first), 10000));
        } finally {
            controller.pause().stop().destroy();
            AppHost.stopCamera();
        }
    }
}
