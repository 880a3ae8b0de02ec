package com.selveno.sunnyscope.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.selveno.sunnyscope.util.record.VideoCapture;

import org.bytedeco.javacv.AndroidFrameConverter;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private static final List<Integer> COLOURS = Arrays.asList(Color.RED, Color.GREEN, Color.BLUE);

    private final Context context = RuntimeEnvironment.getApplication();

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
        while ((frame = grabber.grabImage()) != null) {
            Bitmap bitmap = converter.convert(frame);
            assertEquals(w, bitmap.getWidth());
            assertEquals(h, bitmap.getHeight());
            colours.add(bitmap.getPixel(w / 2, h / 2));
        }
        grabber.stop();
        return colours;
    }

    /** Encoding is lossy: each channel within 40 of the colour expected. */
    private static void assertColours(List<Integer> expected, List<Integer> actual) {
        assertEquals(actual.toString(), expected.size(), actual.size());
        for (int i = 0; i < expected.size(); i++) {
            int a = actual.get(i), e = expected.get(i);
            assertTrue(Integer.toHexString(a) + " frame " + i, Math.abs(Color.red(a) - Color.red(e)) < 40
                    && Math.abs(Color.green(a) - Color.green(e)) < 40 && Math.abs(Color.blue(a) - Color.blue(e)) < 40);
        }
    }

    @Test
    public void recordUtilWritesTheFramesIntoAnMp4InTheAlbum() throws Exception {
        RecordUtil.startRecord(context, 64, 48, "t");
        for (int i = 0; i < COLOURS.size(); i++) {
            RecordUtil.record(solid(COLOURS.get(i), 64, 48), RecordUtil.startTime + 100 * (i + 1));
        }
        RecordUtil.stopRecord(context);

        assertEquals(FileUtil.getCacheMovieDir(context), RecordUtil.videoFile.getParentFile());
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                RecordUtil.videoFile.getName());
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
        boolean[] finished = {false};
        VideoCapture.setFinishListener(() -> finished[0] = true);

        VideoCapture.start(folder.getAbsolutePath());
        for (int i = 0; i < 200 && !finished[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(finished[0]);
        // the frames come in the order the folder lists its pictures
        List<Integer> listed = new ArrayList<>();
        for (String name : folder.list()) {
            if (name.endsWith(".png")) {
                listed.add(COLOURS.get(name.charAt(0) - 'a'));
            }
        }
        assertColours(listed, centreColours(new File(folder, "test.mp4"), 320, 240));
    }
}
