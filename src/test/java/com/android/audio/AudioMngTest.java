/*
 * Robolectric tests of the audio singletons. Playback writes only the reported PCM length to the
 * AudioTrack, and a steady microphone sample yields an amplitude level. AAC recording asked for
 * 8-bit samples runs at 16 bits, and StartRecord refuses a video format and a sample rate that
 * cannot open. Each test undoes its listeners and recording in finally, since later tests share
 * the same instances.
 */
package com.android.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torrovo.ADDefines;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioMngTest {

    @Test
    public void pcmBuffersGivenToPlayAreWrittenToTheAudioTrack() throws Exception {
        // Collects each array the shadow AudioTrack receives, so the test can wait for playback
        // with a timeout.
        LinkedBlockingQueue<byte[]> written = new LinkedBlockingQueue<>();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> written.add(data);
        ShadowAudioTrack.addAudioDataListener(listener);
        AudioPlayMng player = AudioPlayMng.getInstance();
        try {
            player.StartPlay(8000, 1, 16);
            byte[] pcm = new byte[640];
            // The byte values 0 to 255 repeat, so any offset or length error shows up in the
            // comparison.
            for (int i = 0; i < pcm.length; i++) pcm[i] = (byte) i;
            // only the buffer's data length is played
            assertTrue(player.AddPcmDataToPlay(new AudioBuffer(ByteBuffer.wrap(pcm), 320)));
            byte[] played = written.poll(2, TimeUnit.SECONDS);
            assertNotNull("nothing written to the audio track", played);
            // Only the first 320 of the 640 bytes may appear, because the AudioBuffer reports 320
            // as its data length.
            assertArrayEquals(Arrays.copyOf(pcm, 320), played);
            player.StopPlay();
        } finally {
            player.release();
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }

    @Test
    public void microphoneLevelIsReportedFromLittleEndianPcm() throws Exception {
        // the microphone hears a steady 16-bit little-endian sample of 5000
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                for (int i = 0; i + 1 < size; i += 2) {
                    // The low byte comes first: 0x13 0x88 read little-endian is 0x1388, which is
                    // 5000.
                    data[offset + i] = (byte) 0x88;
                    data[offset + i + 1] = (byte) 0x13;
                }
                // Returning the full size tells the recorder that every requested byte was filled.
                return size;
            }
        });
        LinkedBlockingQueue<Integer> levels = new LinkedBlockingQueue<>();
        AudioRecordMng recorder = AudioRecordMng.getInstance();
        recorder.setAudioAmplitudeLevelCBListener(levels::add);
        try {
            assertEquals(0, recorder.StartRecord(ADDefines.FORMAT_G711_ALAW, 8000, 1, 16, 64000));
            // 5000 / 500 = 10, 20 * log10(10) = 20 dB, level 20 / 5 = 4
            assertEquals(Integer.valueOf(4), levels.poll(2, TimeUnit.SECONDS));
        } finally {
            recorder.StopRecord();
            // Clearing the listener keeps later recordings on the shared recorder from feeding
            // this test's queue.
            recorder.setAudioAmplitudeLevelCBListener(null);
        }
        assertFalse(recorder.isRecording());
    }

    @Test
    public void aacRecordingAskedFor8BitSamplesEncodesThe16BitOnesItRecords() {
        AudioRecordMng recorder = AudioRecordMng.getInstance();
        try {
            assertEquals(0, recorder.StartRecord(ADDefines.FORMAT_AAC, 8000, 1, 8, 64000));
            // the encoder is told 16 bits, and a buffer lasts as long as 16-bit mono at 8000 Hz
            assertEquals(16, recorder.mBitsPerSample);
            // mAecmDelay is one buffer's duration in milliseconds at 16000 bytes a second (8000 Hz
            // × 2 bytes × 1 channel); a 640-byte buffer gives 40 ms.
            assertEquals(recorder.mRecordBufSize * 1000 / 16000, recorder.mAecmDelay);
        } finally {
            recorder.StopRecord();
        }
    }

    @Test
    public void recordingRefusesAnUnknownFormatAndAMicrophoneThatCannotOpen() {
        AudioRecordMng recorder = AudioRecordMng.getInstance();
        assertEquals(ADDefines.ERR_PARAM, recorder.StartRecord(ADDefines.FORMAT_H264, 8000, 1, 16, 64000));
        // A sample rate of a billion hertz cannot be opened, so StartRecord returns the start
        // failure and recording stays off.
        assertEquals(ADDefines.ERR_START_AUDIO_RECORD_FAILED,
                recorder.StartRecord(ADDefines.FORMAT_G711_ULAW, 1000000000, 1, 16, 64000));
        assertFalse(recorder.isRecording());
    }
}
