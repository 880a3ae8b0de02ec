package com.android.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.torrovo.ADDefines;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordMngTest {

    @Test
    public void g711RecordingHandsTheEncodedMicrophoneToItsListener() throws Exception {
        // the microphone hears 16-bit little-endian samples 1000, -1000, 1000, ...
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                for (int i = 0; i + 3 < size; i += 4) {
                    data[offset + i] = (byte) 0xE8;
                    data[offset + i + 1] = (byte) 0x03;
                    data[offset + i + 2] = (byte) 0x18;
                    data[offset + i + 3] = (byte) 0xFC;
                }
                return size & ~3;
            }
        });
        LinkedBlockingQueue<Object[]> encoded = new LinkedBlockingQueue<>();
        AudioRecordMng recorder = AudioRecordMng.getInstance();
        recorder.setAudioEncodedDataCBListener(new AudioRecordMng.AudioEncodedDataCBListener() {
            @Override
            public void OnEncodedAudioDataCallBack(int format, byte[] data, int len, long timestamp) {
                encoded.add(new Object[] {format, Arrays.copyOf(data, len)});
            }

            @Override
            public void onAudioRecordError() {
            }
        });
        Object[] audio;
        try {
            assertEquals(0, recorder.StartRecord(ADDefines.FORMAT_G711_ULAW, 8000, 1, 16, 64000));
            audio = encoded.poll(2, TimeUnit.SECONDS);
        } finally {
            recorder.StopRecord();
            recorder.setAudioEncodedDataCBListener(null);
        }

        assertNotNull("nothing encoded", audio);
        assertEquals(ADDefines.FORMAT_G711_ULAW, audio[0]);
        byte[] data = (byte[]) audio[1];
        // one byte a sample; in G.711 u-law 1000 is 0xCE and -1000 is 0x4E
        assertEquals(recorder.mRecordBufSize / 2, data.length);
        for (int i = 0; i < data.length; i += 2) {
            assertEquals(0xCE, data[i] & 0xFF);
            assertEquals(0x4E, data[i + 1] & 0xFF);
        }
    }
}
