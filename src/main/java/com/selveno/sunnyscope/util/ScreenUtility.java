/*
 * Static helpers for an Android screen: converting between dp and px by display density, reading
 * and setting the window brightness on a 0 to 255 scale, reading and writing the system screen-off
 * timeout, and saving a JPEG screenshot of an activity into the camera folder of external storage,
 * which the media scanner is then told about.
 */
package com.selveno.sunnyscope.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenUtility {
    private static String TAG = "ScreenUtility";

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 10.3 dp at density 2.0 gives 20.6 + 0.5,
        // so 21 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounded the same way: 25 px at density 1.5 is 16.67 + 0.5, so 17 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenBrightness(Window window) {
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        // The window stores brightness as 0 to 1, or a negative value to follow the system; 0.5
        // comes back as 127, and 0 or a negative value as -1.
        if (params.screenBrightness > 0) {
            return (int) (params.screenBrightness * 255);
        }
        return -1;
    }

    public static void setScreenBrightness(Window window, int brightness) {
        float bri = -1;
        // Zero or negative gives -1, which hands brightness back to the system setting; larger
        // values wrap at 256, so 300 becomes 44/255, about 0.17, and 256 becomes 0.
        if (brightness > 0) {
            bri = (brightness % 256) / (float) 255;
        }
        Log.d(TAG, "brightness: " + bri);
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = bri;
        window.setAttributes(params);
    }

    public static int getScreenTimeout(Context mContext) {
        // Returned, in milliseconds, when the setting cannot be read.
        int value = 120000;
        try {
            value = android.provider.Settings.System.getInt(mContext.getContentResolver(),
                    android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
            Log.d(TAG, "Get Screentimeout: " + value);
        } catch (android.provider.Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void setScreenTimeout(Context mContext, int value) {
        try {
            ContentResolver localContentResolver = mContext.getContentResolver();
            int timeout = android.provider.Settings.System.getInt(localContentResolver,
                    android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
            Log.d(TAG, "Set Screentimeout: " + timeout + " to " + value);
            // The setting is read first and only rewritten when it differs; putInt needs the app
            // to be allowed to write system settings.
            if (timeout != value) {
                android.provider.Settings.System.putInt(localContentResolver,
                        android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
                        value);
            }else{
                Log.d(TAG, "Screen timeout is not change");
            }
        } catch (android.provider.Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static boolean shotScreen(Activity mAct) {
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(getsaveDirectory(), fileName);

        // The root view's drawing cache holds what is on screen as a bitmap.
        View view = mAct.getWindow().getDecorView().getRootView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        try (FileOutputStream fout = new FileOutputStream(file)) {
            // A JPEG at quality 80, as the file name says.
            boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
            fout.flush();
            fout.close();
            Uri uri = Uri.fromFile(file);
            // Tells the media scanner about the new file so that galleries list it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            mAct.getApplicationContext().sendBroadcast(intent);
            if(compress){
                return true;
            }else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the camera folder path, ending in a slash, and creates the folder if needed; returns
     * null when external storage is not mounted or the folder cannot be made.
     */
    public static String getsaveDirectory() {
        String path;
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
        } else {
            return null;
        }
        File dirfile = new File(path);
        if (!dirfile.exists()) {
            if (!dirfile.mkdirs()) return null;
        }
        return path;
    }
}
