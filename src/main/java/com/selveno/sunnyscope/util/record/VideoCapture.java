/*
 * Turns the files of one folder into a 320 by 240 MP4 named test.mp4 in that same folder, at two
 * frames a second, on a new thread. When that thread is done it clears switcher and posts message
 * 0 to mHandler, which calls the listener from setFinishListener if one is set. switcher and
 * isPaused are static and shared with that thread.
 */
package com.selveno.sunnyscope.util.record;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.File;

import org.bytedeco.javacv.AndroidFrameConverter;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

public class VideoCapture {
    private static int switcher;
    private static String filename;
    private static boolean isPaused;
    static AndroidFrameConverter androidFrameConverter = new AndroidFrameConverter();
    private static OnFinishListener mFinishListener;

    /**
     * A handler made without a looper binds to the thread that first loads this class, so OnFinish
     * runs there rather than on the encoding thread.
     */
    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 0) {
                if (mFinishListener != null) {
                    mFinishListener.OnFinish();
                }
            }
        }
    };

    public static void start(final String picturePath) {
        switcher = 1;
        new Thread() {
            private FFmpegFrameRecorder recorder;

            @Override
            public void run() {
                try {
                    filename = "test.mp4";
                    //开始使用javacv
                    recorder = new FFmpegFrameRecorder(new File(picturePath, filename), 320, 240);
                    recorder.setFormat("mp4");
                    // At two frames a second, ten pictures make five seconds of video.
                    recorder.setFrameRate(2);
                    //Start recording
                    recorder.start();
                    //遍历文件夹
                    File pictureDir = new File(picturePath);
                    // listFiles gives no guaranteed order, so the frame order follows whatever the
                    // file system returns.
                    // The recorder has made test.mp4 there already: every entry but that one is
                    // encoded. With no picture the loop goes straight to stop.
                    File[] pictureFiles = pictureDir.listFiles((dir, name) -> !name.equals(filename));
                    int count = pictureFiles.length;
                    int index = 0;
                    // Each pass writes one picture while not paused; with three pictures, passes 0
                    // to 2 write them and the fourth stops the recorder, clears switcher and posts
                    // the finish message. While paused, the loop spins without waiting.
                    while (switcher != 0) {
                        if (!isPaused) {
                            if (index < count) {
                                String path = pictureFiles[index].getAbsolutePath();
                                Bitmap bitmap = BitmapFactory.decodeFile(path);
                                Frame fm = androidFrameConverter.convert(bitmap);//bitmap转frame
                                recorder.record(fm);
                                index++;
                            } else {
                                // stop completes the MP4 file before the listener is told.
                                recorder.stop();
                                switcher = 0;
                                mHandler.sendEmptyMessage(0);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed run lets go of the recorder and its file.
                    try {
                        recorder.release();
                    } catch (Exception releaseError) {
                        releaseError.printStackTrace();
                    }
                }
            }
        }.start();
    }

    public static void setFinishListener(OnFinishListener listener) {
        mFinishListener = listener;
    }
}
