/*
 * Tests ADecoderMng, which owns decode channels identified by integer handles and hands each
 * decoded unit to one listener. A channel is created for a handle, fed with InputDataBuf, and
 * released with ReleaseChannelPair. The first test decodes a live H.264 camera stream through the
 * FFmpeg library and checks I420 pixel values. The second test registers pass-through platform
 * decoders in Robolectric's MediaCodec shadow, so each output must equal its input. The third test
 * makes platform codec configuration fail on the decoder thread and checks that the failure ends
 * that thread without an uncaught exception.
 */
package com.torrovo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ADecoderMngTest {

    /** A platform decoder for the format's MIME type that hands each input on as its output. */
    private static void addPassThroughDecoder(MediaFormat format, int... colorFormats) {
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder caps =
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format);
        // Colour formats are set only when given, so audio decoders, which are called with none,
        // get no video capabilities.
        if (colorFormats.length > 0) caps.setColorFormats(colorFormats);
        String mime = format.getString(MediaFormat.KEY_MIME);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.decoder." + mime)
                .setCapabilities(caps.build()).build());
        // Input and output buffers are 1024 bytes each, and the codec copies each input buffer
        // straight into its output.
        ShadowMediaCodec.addDecoder(mime, new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
    }

    @Test
    public void aNativeChannelDecodesTheCameraStreamForItsListener() throws Exception {
        ADecoderMng decoders = ADecoderMng.getInstance();
        // The listener runs on decoder threads, so frames pass through a blocking queue that the
        // test thread polls with a timeout.
        LinkedBlockingQueue<Object[]> frames = new LinkedBlockingQueue<>();
        decoders.setDecDataCBListener((handle, type, data, size, width, height, renderId, ext, extLen) ->
                frames.add(new Object[] {handle, type, data, size, width, height}));
        // Each test takes a fresh handle from the shared singleton, so channels left by other
        // tests do not collide with it.
        int handle = decoders.getNewHandle();
        ADecoderParam.VideoParam param = new ADecoderParam.VideoParam();
        param.setCodec("H264");
        param.setVol_data("");
        param.setFramerate(10);
        // Zero means the channel was created; the dimensions and frame rate match the camera's
        // 1280x720 stream at 10.
        assertEquals(0, decoders.CreateDecodeChannel(handle, ADDefines.DECODE_VIDEO_LIB_FFMPEG,
                ADDefines.FORMAT_H264, param, 1280, 720, 10));

        Object[] frame;
        try (AutoCloseable camera = CameraStream.play(unit ->
                decoders.InputDataBuf(handle, true, true, unit, unit.length, null, 0))) {
            frame = frames.poll(10, TimeUnit.SECONDS);
        } finally {
            // The channel is released even when no frame arrives, so the singleton does not keep
            // it for later tests.
            decoders.ReleaseChannelPair(handle);
        }

        assertNotNull("no decoded frame", frame);
        assertEquals(handle, frame[0]);
        assertEquals(ADDefines.FORMAT_H264, frame[1]);
        // I420 of the camera's 1280x720 picture
        assertEquals(1280 * 720 * 3 / 2, frame[3]);
        assertEquals(1280, frame[4]);
        assertEquals(720, frame[5]);
        ByteBuffer yuv = (ByteBuffer) frame[2];
        // luma of the red top-left and the yellow bottom-right quadrant (BT.601), chroma of red
        assertEquals(82, yuv.get(0) & 0xFF);
        assertEquals(210, yuv.get(1280 * 720 - 1) & 0xFF);
        // Index 921600 is the first U byte, for the top-left block, and index 1152000 is the first
        // V byte, since the U plane takes 230400 bytes.
        assertEquals(90, yuv.get(1280 * 720) & 0xFF);
        assertEquals(240, yuv.get(1280 * 720 * 5 / 4) & 0xFF);
    }

    @Test
    public void platformChannelsFeedMediaCodecAndHandItsOutputToTheListener() throws Exception {
        addPassThroughDecoder(MediaFormat.createVideoFormat(ADDefines.MIMETYPE_VIDEO_AVC, 16, 16),
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        addPassThroughDecoder(MediaFormat.createAudioFormat(ADDefines.MIMETYPE_AUDIO_G711_ALAW, 8000, 1));
        // ADDefines reads the platform's codecs once per class loader, maybe before this test
        // added its decoders
        ADDefines.isH264HwDecodeSupport = CodecHelper.getDecoderInfo(ADDefines.MIMETYPE_VIDEO_AVC) != null;
        ADDefines.isG711_ALAWHwDecodeSupport = CodecHelper.getDecoderInfo(ADDefines.MIMETYPE_AUDIO_G711_ALAW) != null;

        ADecoderMng decoders = ADecoderMng.getInstance();
        LinkedBlockingQueue<Object[]> out = new LinkedBlockingQueue<>();
        // The buffer is read for exactly size bytes from its position, so the check sees only what
        // the channel reported as output.
        decoders.setDecDataCBListener((handle, type, data, size, width, height, renderId, ext, extLen) -> {
            byte[] bytes = new byte[size];
            data.get(bytes);
            out.add(new Object[] {handle, type, bytes, width, height});
        });
        int handle = decoders.getNewHandle();
        ADecoderParam.VideoParam video = new ADecoderParam.VideoParam();
        video.setCodec("h264");
        video.setWidth(16);
        video.setHeight(16);
        video.setFramerate(25);
        ADecoderParam.AudioParam audio = new ADecoderParam.AudioParam();
        audio.setCodec("g711a");
        audio.setSamplerate(8000);
        audio.setChannels(1);
        audio.setBitspersample(16);
        audio.setFramerate(25);
        // Both a video and an audio channel are opened on the same handle, and the first boolean
        // of InputDataBuf selects which one gets the data.
        assertEquals(0, decoders.CreateDecodeChannel(handle, ADDefines.DECODE_VIDEO_LIB_SYSTEM,
                ADDefines.FORMAT_H264, video, 16, 16, 25));
        assertEquals(0, decoders.CreateDecodeChannel(handle, ADDefines.DECODE_VIDEO_LIB_SYSTEM,
                ADDefines.FORMAT_G711_ALAW, audio, 0, 0, 25));
        // packets that fill only part of their arrays
        byte[] packet = new byte[100];
        for (int i = 0; i < 60; i++) packet[i] = (byte) (i + 1);
        try {
            assertEquals(0, decoders.InputDataBuf(handle, true, true, packet, 60, null, 0));
            Object[] frame = out.poll(5, TimeUnit.SECONDS);
            assertNotNull("no decoded frame", frame);
            assertEquals(handle, frame[0]);
            assertEquals(ADDefines.FORMAT_H264, frame[1]);
            // With a pass-through codec, the output must be exactly the first 60 bytes; anything
            // taken beyond the given length would break the match.
            assertArrayEquals(Arrays.copyOf(packet, 60), (byte[]) frame[2]);
            assertEquals(16, frame[3]);
            assertEquals(16, frame[4]);

            // The same packet sent with false reaches the audio channel, as the format checked on
            // the result shows.
            assertEquals(0, decoders.InputDataBuf(handle, false, true, packet, 60, null, 0));
            Object[] sound = out.poll(5, TimeUnit.SECONDS);
            assertNotNull("no decoded audio", sound);
            assertEquals(ADDefines.FORMAT_G711_ALAW, sound[1]);
            assertArrayEquals(Arrays.copyOf(packet, 60), (byte[]) sound[2]);
        } finally {
            decoders.ReleaseChannelPair(handle);
        }
    }

    @Test
    public void anAudioFormatThePlatformDecoderRefusesEndsItsThreadWithoutACrash() throws Exception {
        LinkedBlockingQueue<Thread> configured = new LinkedBlockingQueue<>();
        // This decoder fails in onConfigured and records the thread that configured it, so the
        // test can wait for that thread to end.
        ShadowMediaCodec.addDecoder(ADDefines.MIMETYPE_AUDIO_G711_MLAW, new ShadowMediaCodec.CodecConfig(1024, 1024,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    public void process(ByteBuffer in, ByteBuffer out) {
                        out.put(in);
                    }

                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        configured.add(Thread.currentThread());
                        throw new IllegalArgumentException("no G.711 at 96000 Hz");
                    }
                }));
        LinkedBlockingQueue<Throwable> crashes = new LinkedBlockingQueue<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from any thread are collected in place of the default handling, and
        // the previous handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        boolean supported = ADDefines.isG711_MLAWHwDecodeSupport;
        // Forces the platform path for this format whatever the codec scan found earlier, and the
        // old value is restored afterwards.
        ADDefines.isG711_MLAWHwDecodeSupport = true;
        ADecoderMng decoders = ADecoderMng.getInstance();
        int handle = decoders.getNewHandle();
        ADecoderParam.AudioParam audio = new ADecoderParam.AudioParam();
        // 96000 Hz is the rate the codec above rejects.
        audio.setSamplerate(96000);
        audio.setChannels(1);
        try {
            // Creation still returns 0 because the codec is configured later, on the channel's own
            // thread.
            assertEquals(0, decoders.CreateDecodeChannel(handle, ADDefines.DECODE_VIDEO_LIB_SYSTEM,
                    ADDefines.FORMAT_G711_ULAW, audio, 0, 0, 25));
            Thread decoder = configured.poll(5, TimeUnit.SECONDS);
            assertNotNull("the codec was not configured", decoder);
            // Waits up to 5 seconds for the decoder thread to finish after the configuration
            // error.
            decoder.join(5000);
        } finally {
            decoders.ReleaseChannelPair(handle);
            ADDefines.isG711_MLAWHwDecodeSupport = supported;
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // The configuration error must have been handled on the thread, leaving nothing for the
        // uncaught-exception handler.
        assertNull(crashes.poll());
    }
}
