package com.selveno.sunnyscope.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;

import com.selveno.sunnyscope.interfaces.MediaRecorderCallback;
import com.selveno.sunnyscope.interfaces.ScreenCaptureCallback;
import com.selveno.sunnyscope.service.MediaProjectionService;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * Screen recording through media projection. startService runs the foreground service that
 * projection needs; createVirtualDisplay takes the projection from the screen-capture permission's
 * result and shows the screen on one virtual display: first on an ImageReader for one capture
 * (saved to the album) when asked, then on a MediaRecorder writing an MP4 into the cache movie
 * folder. stopMediaRecorder finishes the MP4 and adds it to the album; stopService releases the
 * display and the projection and stops the service. Nothing started, nothing is stopped.
 */
public class MediaProjectionHelper {
    private static final String TAG = "MediaProjectionHelper";
    private static MediaProjectionHelper instance;

    private Context context;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    private MediaRecorder mediaRecorder;
    private File videoFile;

    private final ScreenCaptureCallback screenCaptureCallback = new ScreenCaptureCallback() {
        @Override
        public void onSuccess(Bitmap bitmap) {
            FileUtil.saveFile(context, bitmap);
        }

        @Override
        public void onFail() {
            Log.e(TAG, "screen capture failed");
        }
    };

    private final MediaRecorderCallback mediaRecorderCallback = new MediaRecorderCallback() {
        @Override
        public void onSuccess(File file) {
            FileUtil.saveVideoToSystemAlbum(file.getAbsolutePath(), context);
        }

        @Override
        public void onFail() {
            Log.e(TAG, "screen recording failed");
            videoFile.delete();
        }
    };

    public static synchronized MediaProjectionHelper getInstance() {
        if (instance == null) {
            instance = new MediaProjectionHelper();
        }
        return instance;
    }

    /**
     * Starts the foreground service; its context is kept for the projection that follows.
     */
    public void startService(Context context) {
        this.context = context.getApplicationContext();
        Intent intent = new Intent(context, MediaProjectionService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public void stopService(Context context) {
        release();
        context.stopService(new Intent(context, MediaProjectionService.class));
    }

    /**
     * Takes the projection from the permission's result (requestCode is the caller's own) and
     * shows the screen on a capture first when isScreenCaptureEnable, and on a recording when
     * isMediaRecorderEnable. Does nothing before startService, while a projection runs, or when the
     * permission was refused.
     */
    public void createVirtualDisplay(int requestCode, int resultCode, Intent data, boolean isScreenCaptureEnable, boolean isMediaRecorderEnable) {
        if (context == null || mediaProjection != null) {
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mediaProjection = manager.getMediaProjection(resultCode, data);
        if (mediaProjection == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        // the projection can be stopped by the system too: the recording is then finished
        mediaProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                release();
            }
        }, handler);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels, height = metrics.heightPixels;
        if (isMediaRecorderEnable) {
            startMediaRecorder(width, height);
        }
        if (isScreenCaptureEnable) {
            imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
            imageReader.setOnImageAvailableListener(reader -> capture(), handler);
        }
        // one display per projection (Android 14): the capture hands it on to the recording
        virtualDisplay = mediaProjection.createVirtualDisplay(TAG, width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader != null ? imageReader.getSurface() : recorderSurface(), null, null);
    }

    private void startMediaRecorder(int width, int height) {
        String name = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(System.currentTimeMillis());
        videoFile = new File(FileUtil.getCacheMovieDir(context), name + ".mp4");
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoFrameRate(30);
        mediaRecorder.setVideoEncodingBitRate(5 * width * height);
        mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
            mediaRecorderCallback.onFail();
        }
    }

    private Surface recorderSurface() {
        return mediaRecorder != null ? mediaRecorder.getSurface() : null;
    }

    /**
     * The first picture on the ImageReader becomes the capture; the display then goes on to the
     * recording, if there is one.
     */
    private void capture() {
        Image image = imageReader.acquireNextImage();
        if (image == null) {
            screenCaptureCallback.onFail();
        } else {
            Image.Plane plane = image.getPlanes()[0];
            // rows may be padded: the bitmap takes the padded width, then is cut to the screen's
            Bitmap bitmap = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), image.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(plane.getBuffer());
            screenCaptureCallback.onSuccess(Bitmap.createBitmap(bitmap, 0, 0, image.getWidth(), image.getHeight()));
            image.close();
        }
        virtualDisplay.setSurface(recorderSurface());
        imageReader.close();
        imageReader = null;
    }

    /**
     * Finishes the recording and adds it to the album; the display then shows on nothing.
     */
    public void stopMediaRecorder() {
        if (mediaRecorder == null) {
            return;
        }
        if (virtualDisplay != null && imageReader == null) {
            virtualDisplay.setSurface(null);
        }
        try {
            mediaRecorder.stop();
            mediaRecorderCallback.onSuccess(videoFile);
        } catch (RuntimeException e) {
            // stop fails when no frame came: the file holds nothing
            mediaRecorderCallback.onFail();
        }
        mediaRecorder.release();
        mediaRecorder = null;
    }

    private void release() {
        stopMediaRecorder();
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (mediaProjection != null) {
            MediaProjection projection = mediaProjection;
            mediaProjection = null;
            projection.stop();
        }
    }
}
