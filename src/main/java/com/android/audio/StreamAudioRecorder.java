package com.android.audio;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Records the microphone on its own thread and hands each buffer read to a callback.
 */
public class StreamAudioRecorder {
    private static final String TAG = "StreamAudioRecorder";
    private static StreamAudioRecorder instance;

    public final AtomicBoolean mIsRecording = new AtomicBoolean(false);
    private Thread mRecordThread;

    public interface AudioDataCallback {
        /** A buffer of raw PCM: its first size bytes, read at timestamp (uptime, ms). */
        void onAudioRawDataCB(byte[] data, int size, long timestamp);

        /** Reading from the microphone failed; recording has stopped. */
        void onAudioRecordError();
    }

    public static StreamAudioRecorder getInstance() {
        if (instance == null)
            instance = new StreamAudioRecorder();
        return instance;
    }

    /**
     * Starts recording (stopping a recording before) with the given AudioRecord parameters,
     * reading bufSize bytes at a time. False when the microphone cannot be opened or started.
     */
    public boolean start(int sampleRate, int channelConfig, int audioFormat, final int bufSize,
                         final AudioDataCallback callback) {
        stop();
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, bufSize);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                return false;
            }
            record.startRecording();
        } catch (Exception e) {
            Log.e(TAG, "start record failed: " + e);
            return false;
        }
        mIsRecording.set(true);
        mRecordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[bufSize];
                try {
                    while (mIsRecording.get()) {
                        int size = record.read(buf, 0, bufSize);
                        if (size > 0) {
                            callback.onAudioRawDataCB(buf, size, SystemClock.uptimeMillis());
                        } else if (size < 0) {
                            Log.e(TAG, "read failed: " + size);
                            mIsRecording.set(false);
                            callback.onAudioRecordError();
                        }
                    }
                } finally {
                    record.stop();
                    record.release();
                }
            }
        }, TAG);
        mRecordThread.start();
        return true;
    }

    /** Stops recording and waits for the record thread to end. */
    public void stop() {
        mIsRecording.set(false);
        Thread thread = mRecordThread;
        mRecordThread = null;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
