package com.torrovo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Decoding with the platform's codec (library type DECODE_VIDEO_LIB_SYSTEM). ADecoderMng, which
 * creates these channels, loads the native library NetSDKExtra in its static block, so the
 * channel is driven here as ADecoderMng drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class ADecodeChannelTest {

    /** A platform decoder for the format's MIME type that hands each input on as its output. */
    private static void addPassThroughDecoder(MediaFormat format, int... colorFormats) {
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder caps =
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format);
        if (colorFormats.length > 0) caps.setColorFormats(colorFormats);
        String mime = format.getString(MediaFormat.KEY_MIME);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.decoder." + mime)
                .setCapabilities(caps.build()).build());
        ShadowMediaCodec.addDecoder(mime, new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
    }

    @Test
    public void videoPacketsGoThroughMediaCodecToTheListener() throws Exception {
        addPassThroughDecoder(MediaFormat.createVideoFormat(ADDefines.MIMETYPE_VIDEO_AVC, 16, 16),
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        // ADDefines reads the platform's codecs once per class loader, maybe before this test
        // added its decoder
        ADDefines.isH264HwDecodeSupport = CodecHelper.getDecoderInfo(ADDefines.MIMETYPE_VIDEO_AVC) != null;

        ADecoderParam.VideoParam param = new ADecoderParam.VideoParam();
        param.setCodec("h264");
        param.setWidth(16);
        param.setHeight(16);
        param.setFramerate(25);
        LinkedBlockingQueue<Object[]> out = new LinkedBlockingQueue<>();
        ADecodeChannel channel = new ADecodeChannel(7, 1);
        assertEquals(0, channel.init(ADDefines.DECODE_VIDEO_LIB_SYSTEM, ADDefines.FORMAT_H264, param, 0, 0, true,
                ADecodeChannel.DECODE_MODE_LAN));
        channel.setDataCBListener((handle, format, data, size, width, height, renderId, ext, extSize) -> {
            byte[] bytes = new byte[size];
            data.get(bytes);
            out.add(new Object[] {handle, format, bytes, width, height});
        });
        assertEquals(0, channel.start());
        try {
            // a packet that fills only part of its array
            byte[] packet = new byte[100];
            for (int i = 0; i < 60; i++) packet[i] = (byte) (i + 1);
            assertEquals(0, channel.InputDataBuf(packet, 60, true, 0, null, 0));
            Object[] frame = out.poll(2, TimeUnit.SECONDS);
            assertNotNull("no decoded frame", frame);
            assertEquals(7, frame[0]);
            assertEquals(ADDefines.FORMAT_H264, frame[1]);
            assertArrayEquals(Arrays.copyOf(packet, 60), (byte[]) frame[2]);
            assertEquals(16, frame[3]);
            assertEquals(16, frame[4]);
        } finally {
            channel.Release();
        }
    }

    @Test
    public void audioPacketsGoThroughMediaCodecToTheListener() throws Exception {
        addPassThroughDecoder(MediaFormat.createAudioFormat(ADDefines.MIMETYPE_AUDIO_G711_ALAW, 8000, 1));
        ADDefines.isG711_ALAWHwDecodeSupport = CodecHelper.getDecoderInfo(ADDefines.MIMETYPE_AUDIO_G711_ALAW) != null;

        ADecoderParam.AudioParam param = new ADecoderParam.AudioParam();
        param.setCodec("g711a");
        param.setSamplerate(8000);
        param.setChannels(1);
        param.setBitspersample(16);
        param.setFramerate(25);
        LinkedBlockingQueue<byte[]> out = new LinkedBlockingQueue<>();
        ADecodeChannel channel = new ADecodeChannel(8, 2);
        assertEquals(0, channel.init(ADDefines.DECODE_VIDEO_LIB_SYSTEM, ADDefines.FORMAT_G711_ALAW, param, 0, 0, false,
                ADecodeChannel.DECODE_MODE_LAN));
        channel.setDataCBListener((handle, format, data, size, width, height, renderId, ext, extSize) -> {
            byte[] bytes = new byte[size];
            data.get(bytes);
            out.add(bytes);
        });
        assertEquals(0, channel.start());
        try {
            byte[] packet = new byte[100];
            for (int i = 0; i < 60; i++) packet[i] = (byte) (i + 1);
            assertEquals(0, channel.InputDataBuf(packet, 60, false, 0, null, 0));
            byte[] decoded = out.poll(2, TimeUnit.SECONDS);
            assertNotNull("no decoded audio", decoded);
            assertArrayEquals(Arrays.copyOf(packet, 60), decoded);
        } finally {
            channel.Release();
        }
    }
}
