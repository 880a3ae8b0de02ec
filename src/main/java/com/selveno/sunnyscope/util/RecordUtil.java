/*
 * Records a video to an MP4 file through FFmpeg from bitmap or YUV frames, with static state
 * shared by every caller. startRecord names the file in the app's movie cache folder, starts the
 * recorder and sets startTime. Each record call then stamps its frame with the time since that
 * start, and stopRecord closes the recorder and gives the file to FileUtil for the system album.
 * The record methods and stopRecord lock the class, so writing a frame and closing never overlap.
 */
package com.selveno.sunnyscope.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bytedeco.javacpp.avutil;
import org.bytedeco.javacv.AndroidFrameConverter;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameRecorder;

public class RecordUtil {
    static AndroidFrameConverter androidFrameConverter = new AndroidFrameConverter();
    static FFmpegFrameRecorder fFmpegFrameRecorder;
    static Queue<RecordObj> recordQueue = new LinkedBlockingQueue<>();
    public static File videoFile;
    /**
     * startTime is the wall-clock millisecond at which startRecord finished starting; stopTime
     * holds the time of the last written frame and goes back to 0 on stop.
     */
    static long startTime = 0, stopTime = 0;
    /**
     * These start at 960 by 540 until startRecord overwrites them; initRecorder and the YUV record
     * use them as the frame size.
     */
    public static int width = 960, height = 540;
    static Context currentContext;
    /**
     * Set by a successful startRecord and cleared by stopRecord; addRecord and record(Bitmap) do
     * nothing while it is false.
     */
    public static boolean isRecord = false;
    static boolean recording = false;

    /**
     * 开始录制视频
     *
     * @param context 上下文对象
     * @param w       宽度
     * @param h       高度
     * @param f       添加到文件名结尾的标识
     * @throws org.bytedeco.javacv.FrameRecorder.Exception
     */
    public static void startRecord(Context context, int w, int h, String f) throws org.bytedeco.javacv.FrameRecorder.Exception {
        File fPath = FileUtil.getCacheMovieDir(context);
        currentContext = context;
        // The name is the current local time, with hyphens instead of colons in the time part,
        // followed by f in brackets.
        String name = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(System.currentTimeMillis());
        videoFile = new File(fPath, name + "(" + f + ")" + ".mp4");

        fFmpegFrameRecorder = new FFmpegFrameRecorder(videoFile, w, h);
        width = w;
        height = h;
        //开始录制
        fFmpegFrameRecorder.setFormat("mp4");
        fFmpegFrameRecorder.setPixelFormat(avutil.AV_PIX_FMT_YUV420P);
        fFmpegFrameRecorder.setFrameRate(10);
        fFmpegFrameRecorder.setVideoBitrate(1000);
        // If start throws, isRecord and startTime below are left unchanged.
        fFmpegFrameRecorder.start();
        isRecord = true;
        startTime = System.currentTimeMillis();
    }

    /**
     * Opens a fresh recorder on the last videoFile, at the last width and height, with the same
     * settings; startRecord must have run first so that videoFile is set. It leaves isRecord and
     * startTime as they are, and a failed start is only printed.
     */
    public static void initRecorder() {
        fFmpegFrameRecorder = new FFmpegFrameRecorder(videoFile, width, height);

        //开始录制
        fFmpegFrameRecorder.setFormat("mp4");
        fFmpegFrameRecorder.setPixelFormat(avutil.AV_PIX_FMT_YUV420P);
        fFmpegFrameRecorder.setFrameRate(10);
        fFmpegFrameRecorder.setVideoBitrate(1000);
        try {
            fFmpegFrameRecorder.start();
        } catch (org.bytedeco.javacv.FrameRecorder.Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the bitmap with its time only while isRecord is set; otherwise the call is dropped.
     */
    public static void addRecord(Bitmap bm, long time) {
        if (isRecord) {
            RecordObj recordObj = new RecordObj(bm, time);
            recordQueue.add(recordObj);
        }
    }

    public static synchronized void record(Bitmap frame, long time) {
        if (isRecord == false) {
            return;
        }
        recording = true;
        // Milliseconds since start become the microseconds the recorder expects: a frame at
        // startTime + 250 gets timestamp 250000.
        long recordTime = (time - startTime) * 1000;
        // A frame at or before startTime gives 0 or less and is not written.
        if (recordTime > 0) {
            try {
                fFmpegFrameRecorder.setTimestamp(recordTime);
                stopTime = time;
                Frame fm = androidFrameConverter.convert(frame);//bitmap转frame
                fFmpegFrameRecorder.record(fm);
            } catch (org.bytedeco.javacv.FrameRecorder.Exception e) {
                e.printStackTrace();
            } finally {
                // The bitmap is recycled once written or refused, so callers must not use it
                // afterwards.
                frame.recycle();
                recording = false;
            }
        }
        recording = false;
    }

    /**
     * Same timestamp rule as the Bitmap version; the byte array is converted as a frame of the
     * width and height from startRecord, so it must match that size.
     */
    public static synchronized void record(byte[] yuv, long time) {
        long recordTime = (time - startTime) * 1000;
        if (recordTime > 0) {
            try {
                fFmpegFrameRecorder.setTimestamp(recordTime);
                stopTime = time;
                Frame fm = androidFrameConverter.convert(yuv, width, height);//yuv转frame
                fFmpegFrameRecorder.record(fm);
            } catch (org.bytedeco.javacv.FrameRecorder.Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized void stopRecord(Context context) {
        // Cleared first so that no new record(Bitmap) call starts. It holds the class lock, which
        // record takes too, so the recorder closes only between frames.
        isRecord = false;
        while (recording) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        try {
            fFmpegFrameRecorder.close();
        } catch (org.bytedeco.javacv.FrameRecorder.Exception e) {
            e.printStackTrace();
        }
        stopTime = 0;
        //添加视频文件
        FileUtil.saveVideoToSystemAlbum(videoFile.getAbsolutePath(), context);
    }

    public static class RecordObj implements Comparable<RecordObj> {
        Bitmap bitmap;
        long timeStamp;

        public RecordObj(Bitmap bm, long time) {
            this.bitmap = bm;
            this.timeStamp = time;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        @Override
        public int compareTo(RecordObj o) {
            if (this.timeStamp > o.timeStamp) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
