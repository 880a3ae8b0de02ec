/*
 * Tests the app's three recording paths on Robolectric. In the first, bitmaps go through
 * RecordUtil into an MP4 in the cache movie folder, and a copy lands in the public Movies album.
 * In the second, VideoCapture encodes a folder of PNG pictures into test.mp4 and then calls its
 * finish listener. In the third, MediaProjectionHelper runs screen recording: it starts the
 * foreground service, takes a granted projection, saves the display's first picture as a photo,
 * and then records to a file that is copied to the album on stop. The written videos are decoded
 * back with FFmpeg, and the centre pixel of each frame is compared with the colour drawn, within a
 * tolerance.
 */
package com.selveno.sunnyscope.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.selveno.sunnyscope.fragment.MicroFragment;
import com.selveno.sunnyscope.service.MediaProjectionService;
import com.selveno.sunnyscope.util.record.VideoCapture;

import org.bytedeco.javacv.AndroidFrameConverter;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    /**
     * One solid colour per frame, so the order of decoded frames can be checked against this
     * list's order.
     */
    private static final List<Integer> COLOURS = Arrays.asList(Color.RED, Color.GREEN, Color.BLUE);

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The public Movies album, where finished recordings are expected to be copied under the same
     * file name.
     */
    private final File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

    /**
     * Builds a w by h ARGB_8888 bitmap filled entirely with one colour, so any pixel, and the
     * centre in particular, carries that colour.
     */
    private static Bitmap solid(int colour, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    /**
     * The colour at the centre of each video frame of the MP4, checking the frame size. The
     * recorder writes its packets without a duration, so the file's edit list ends before the last
     * frame: it is read past.
     */
    private static List<Integer> centreColours(File mp4, int w, int h) throws Exception {
        List<Integer> colours = new ArrayList<>();
        FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(mp4);
        grabber.setOption("ignore_editlist", "1");
        grabber.start();
        AndroidFrameConverter converter = new AndroidFrameConverter();
        Frame frame;
        // grabImage skips audio and returns null at the end of the stream, so the loop yields one
        // colour per video frame in presentation order.
        while ((frame = grabber.grabImage()) != null) {
            Bitmap bitmap = converter.convert(frame);
            assertEquals(w, bitmap.getWidth());
            assertEquals(h, bitmap.getHeight());
            // The centre sits away from the edges, where lossy encoding blurs most; for 64x48 it
            // is pixel (32, 24).
            colours.add(bitmap.getPixel(w / 2, h / 2));
        }
        grabber.stop();
        return colours;
    }

    /** Encoding is lossy: each channel within 40 of the colour expected. */
    private static void assertColours(List<Integer> expected, List<Integer> actual) {
        // The message is the list of actual colours, so a count mismatch shows what was decoded.
        assertEquals(actual.toString(), expected.size(), actual.size());
        for (int i = 0; i < expected.size(); i++) {
            int a = actual.get(i), e = expected.get(i);
            // The tolerance is strict: a channel that decodes to 216 against an expected 255
            // differs by 39 and passes, while 215 fails.
            assertTrue(Integer.toHexString(a) + " frame " + i, Math.abs(Color.red(a) - Color.red(e)) < 40
                    && Math.abs(Color.green(a) - Color.green(e)) < 40 && Math.abs(Color.blue(a) - Color.blue(e)) < 40);
        }
    }

    @Test
    public void recordUtilWritesTheFramesIntoAnMp4InTheAlbum() throws Exception {
        // Starts a 64x48 recording; the last argument is passed as given.
        RecordUtil.startRecord(context, 64, 48, "t");
        for (int i = 0; i < COLOURS.size(); i++) {
            // Timestamps are 100, 200 and 300 after RecordUtil.startTime, so the frames are
            // strictly increasing and evenly spaced.
            RecordUtil.record(solid(COLOURS.get(i), 64, 48), RecordUtil.startTime + 100 * (i + 1));
        }
        // Stopping finishes the file, and the copy into the album is checked below.
        RecordUtil.stopRecord(context);

        // The working file is written in the app's cache movie folder, not directly in the album.
        assertEquals(FileUtil.getCacheMovieDir(context), RecordUtil.videoFile.getParentFile());
        File album = new File(movies, RecordUtil.videoFile.getName());
        assertColours(COLOURS, centreColours(album, 64, 48));
    }

    @Test
    public void videoCaptureEncodesTheFolderIntoTestMp4AndCallsTheListener() throws Exception {
        File folder = new File(context.getCacheDir(), "pictures");
        folder.mkdirs();
        // named so that on ext4 test.mp4, made before the folder is read, is not listed last
        for (int i = 0; i < COLOURS.size(); i++) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, (char) ('a' + i) + ".png"))) {
                solid(COLOURS.get(i), 64, 48).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // A one-element array, so the lambda can set the flag while the test method reads it.
        boolean[] finished = {false};
        VideoCapture.setFinishListener(() -> finished[0] = true);

        VideoCapture.start(folder.getAbsolutePath());
        // Polls for up to 200 times 50 ms, which is 10 seconds, idling the main looper each time
        // so a listener posted to it can run.
        for (int i = 0; i < 200 && !finished[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(finished[0]);
        // the frames come in the order the folder lists its pictures
        List<Integer> listed = new ArrayList<>();
        // File.list gives no guaranteed order, so the expected colours are rebuilt from the names
        // in the order the folder returns them.
        for (String name : folder.list()) {
            if (name.endsWith(".png")) {
                // The first letter of the name maps back to its colour index: 'a' to 0, 'b' to 1
                // and 'c' to 2.
                listed.add(COLOURS.get(name.charAt(0) - 'a'));
            }
        }
        // The frames are expected at 320x240 although the pictures are 64x48, so the encoder
        // scales to a fixed size.
        assertColours(listed, centreColours(new File(folder, "test.mp4"), 320, 240));
    }

    /** The system's part, which Robolectric lacks: the projection granted by the permission. */
    private static class GrantedProjection extends IMediaProjection.Stub {
        /**
         * Record whether the helper started and stopped the projection, for the assertions at the
         * end of the screen-recording test.
         */
        boolean started, stopped;

        @Override public void start(IMediaProjectionCallback callback) { started = true; }
        @Override public void stop() { stopped = true; }
        @Override public boolean canProjectAudio() { return false; }
        /**
         * Only video is granted: audio and secure video report false.
         */
        @Override public boolean canProjectVideo() { return true; }
        @Override public boolean canProjectSecureVideo() { return false; }
        /**
         * Returns the requested virtual display flags unchanged.
         */
        @Override public int applyVirtualDisplayFlags(int flags) { return flags; }
        @Override public void registerCallback(IMediaProjectionCallback callback) { }
        @Override public void unregisterCallback(IMediaProjectionCallback callback) { }
        @Override public ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
        @Override public int getTaskId() { return -1; }
        @Override public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) { }
        @Override public void setTaskId(int taskId) { }
        /**
         * Reports the projection as valid throughout, so nothing on its side ends the recording
         * early.
         */
        @Override public boolean isValid() { return true; }
        @Override public void notifyVirtualDisplayCreated(int displayId) { }
    }

    @Test
    public void screenRecordingRunsFromTheServiceThroughCaptureAndRecorderToTheAlbum() throws Exception {
        MediaProjectionHelper helper = MediaProjectionHelper.getInstance();
        // The helper starts the service by intent; Robolectric only records that intent, so the
        // next line builds and runs the service from it.
        helper.startService(context);
        // Calls create, then onStartCommand with flags 0 and start id 1, as the system would after
        // startService.
        MediaProjectionService service = Robolectric.buildService(MediaProjectionService.class,
                shadowOf(context).getNextStartedService()).create().startCommand(0, 1).get();
        // Screen capture needs a foreground service of the media-projection type with a
        // notification, so both are checked before the projection is handed over.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION, service.getForegroundServiceType());
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        GrantedProjection projection = new GrantedProjection();
        Bundle result = new Bundle();
        // The binder is stored under EXTRA_MEDIA_PROJECTION, where MediaProjectionManager looks
        // for it in a permission result intent.
        result.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, projection);
        // Passes the request code and RESULT_OK that an activity result carries, with the test's
        // projection inside the intent's extras.
        helper.createVirtualDisplay(MicroFragment.RECORD_REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtras(result), true, true);

        assertTrue(projection.started);
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        // The display and recorder are private to the helper, so they are read by reflection.
        VirtualDisplay display = ReflectionHelpers.getField(helper, "virtualDisplay");
        MediaRecorder recorder = ReflectionHelpers.getField(helper, "mediaRecorder");
        ShadowMediaRecorder shadowRecorder = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowRecorder.getState());
        // The recorder is sized to the full screen in pixels.
        assertEquals(screen.widthPixels, shadowRecorder.getVideoWidth());
        assertEquals(screen.heightPixels, shadowRecorder.getVideoHeight());
        File video = new File(shadowRecorder.getOutputPath());
        assertEquals(FileUtil.getCacheMovieDir(context), video.getParentFile());

        // the display's first picture is the capture: saved as a photo, then the recorder shows
        Surface capture = display.getSurface();
        // Posting one empty frame stands in for the display drawing its first picture.
        capture.unlockCanvasAndPost(capture.lockCanvas(null));
        // Idling the main looper runs whatever the helper posted in response to that frame.
        shadowOf(Looper.getMainLooper()).idle();
        File[] photos = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one photo is expected in the public Pictures directory, taken from that first
        // frame.
        assertEquals(1, photos.length);
        assertEquals(screen.widthPixels, BitmapFactory.decodeFile(photos[0].getPath()).getWidth());
        // After the capture, the display draws into the recorder's surface, so later frames go to
        // the video.
        assertSame(recorder.getSurface(), display.getSurface());

        Files.write(video.toPath(), new byte[]{1, 2, 3}); // the encoder's part: the shadow writes nothing
        // The recorder is stopped before the service, and the file is copied to the album during
        // this stop sequence.
        helper.stopMediaRecorder();
        helper.stopService(context);

        // The copy in the album keeps the recording's file name.
        assertTrue(new File(movies, video.getName()).exists());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowRecorder.getState());
        assertTrue(projection.stopped);
        // The stop must go to MediaProjectionService itself, not to some other component.
        assertEquals(MediaProjectionService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void stoppingTheScreenRecordingWhenNothingRunsDoesNothing() {
        // Called with nothing started: neither call may throw.
        MediaProjectionHelper.getInstance().stopMediaRecorder();
        MediaProjectionHelper.getInstance().stopService(context);
        // Passes whether the album folder is absent or present but empty.
        assertFalse(movies.exists() && movies.list().length > 0);
    }
}
