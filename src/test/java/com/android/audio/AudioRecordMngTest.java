/*
 * Robolectric tests that record a known wave through Microphone and check what comes out. For
 * G.711 u-law, each sample's expected byte code is checked. For AAC and A-law, the recording makes
 * a full round trip through a decode channel, whose PCM must keep the tone's RMS level.
 */
package com.android.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrovo.ADDefines;
import com.torrovo.ADecoderMng;
import com.torrovo.ADecoderParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordMngTest {

    @Test
    public void g711RecordingHandsTheEncodedMicrophoneToItsListener() throws Exception {
        // the microphone hears 1000, -1000, 1000, ...
        byte[] data = Microphone.record(ADDefines.FORMAT_G711_ULAW, new short[] {1000, -1000}, 1).get(0);
        // one byte a sample; in G.711 u-law 1000 is 0xCE and -1000 is 0x4E
        assertEquals(AudioRecordMng.getInstance().mRecordBufSize / 2, data.length);
        // The wave alternates every sample and the first buffer starts at the wave's first sample,
        // so even indices hold 1000's code and odd ones hold -1000's.
        for (int i = 0; i < data.length; i += 2) {
            assertEquals(0xCE, data[i] & 0xFF);
            assertEquals(0x4E, data[i + 1] & 0xFF);
        }
    }

    @Test
    public void aNativeChannelDecodesTheRecordedToneBackAtItsLevel() throws Exception {
        for (int format : new int[] {ADDefines.FORMAT_AAC, ADDefines.FORMAT_G711_ALAW}) {
            List<byte[]> encoded = Microphone.record(format, Microphone.TONE, 12);
            ADecoderMng decoders = ADecoderMng.getInstance();
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            // The callback may run off the test thread, so the lock guards each write into the
            // shared stream.
            decoders.setDecDataCBListener((handle, type, data, size, width, height, renderId, ext, extLen) -> {
                synchronized (pcm) {
                    pcm.write(data.array(), 0, size);
                }
            });
            int handle = decoders.getNewHandle();
            ADecoderParam.AudioParam param = new ADecoderParam.AudioParam();
            param.setCodec("");
            param.setSamplerate(8000);
            param.setChannels(1);
            try {
                assertEquals(0, decoders.CreateDecodeChannel(handle, ADDefines.DECODE_VIDEO_LIB_FFMPEG,
                        format, param, 0, 0, 25));
                int bytes = 0;
                for (byte[] buffer : encoded) {
                    assertEquals(0, decoders.InputDataBuf(handle, false, true, buffer, buffer.length, null, 0));
                    // Expected PCM length: an AAC frame decodes to 1024 16-bit samples, which is
                    // 2048 bytes, and G.711 turns each byte into one 16-bit sample.
                    bytes += format == ADDefines.FORMAT_AAC ? 2048 : 2 * buffer.length;
                }
                // AAC: the decoder's output trails its input by a frame or two
                long end = System.currentTimeMillis() + 5000;
                while (pcm.size() < bytes - 4096 && System.currentTimeMillis() < end) Thread.sleep(10);
            } finally {
                decoders.ReleaseChannelPair(handle);
                decoders.setDecDataCBListener(null);
            }

            // 16-bit PCM whose level, past the encoder's start-up, is the tone's: 8000 / sqrt(2)
            ShortBuffer samples = ByteBuffer.wrap(pcm.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
            double sum = 0;
            int n = 0;
            // Skipping the first 4096 samples, half a second at 8000 Hz, leaves out the encoder's
            // start-up before the RMS is taken.
            for (int i = 4096; i < samples.limit(); i++, n++) sum += samples.get(i) * (double) samples.get(i);
            assertTrue("no samples of " + format, n > 0);
            // A sine of amplitude 8000 has an RMS of 8000 / √2 ≈ 5657; ±400 allows for codec loss.
            assertEquals("level of " + format, 8000 / Math.sqrt(2), Math.sqrt(sum / n), 400);
        }
    }
}
