package com.android.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The microphone hearing a wave, recorded and encoded by AudioRecordMng as the app records. */
public final class Microphone {

    /** A 500 Hz tone at 8000 Hz of amplitude 8000: one period of 16 samples. */
    public static final short[] TONE = new short[16];
    static {
        for (int i = 0; i < TONE.length; i++) TONE[i] = (short) Math.round(8000 * Math.sin(2 * Math.PI * i / 16));
    }

    /** The first count buffers of the format that the recorder hands on while the microphone hears
     * the wave (16-bit samples, repeated) at 8000 Hz, mono. */
    public static List<byte[]> record(int format, short[] wave, int count) throws InterruptedException {
        int[] at = {0};
        ShadowAudioRecord.setSourceProvider(audioRecord -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                for (int i = 0; i + 1 < size; i += 2, at[0]++) {
                    short sample = wave[at[0] % wave.length];
                    data[offset + i] = (byte) sample;
                    data[offset + i + 1] = (byte) (sample >> 8);
                }
                return size & ~1;
            }
        });
        LinkedBlockingQueue<byte[]> encoded = new LinkedBlockingQueue<>();
        AudioRecordMng recorder = AudioRecordMng.getInstance();
        recorder.setAudioEncodedDataCBListener(new AudioRecordMng.AudioEncodedDataCBListener() {
            @Override
            public void OnEncodedAudioDataCallBack(int encodedFormat, byte[] data, int len, long timestamp) {
                if (encodedFormat == format) encoded.add(Arrays.copyOf(data, len));
            }

            @Override
            public void onAudioRecordError() {
            }
        });
        List<byte[]> buffers = new ArrayList<>();
        try {
            assertEquals(0, recorder.StartRecord(format, 8000, 1, 16, 64000));
            while (buffers.size() < count) {
                byte[] buffer = encoded.poll(5, TimeUnit.SECONDS);
                assertNotNull("nothing encoded", buffer);
                buffers.add(buffer);
            }
        } finally {
            recorder.StopRecord();
            recorder.setAudioEncodedDataCBListener(null);
        }
        return buffers;
    }
}
