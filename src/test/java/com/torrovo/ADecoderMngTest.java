package com.torrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ADecoderMngTest {

    @Test
    public void aNativeChannelDecodesTheCameraStreamForItsListener() throws Exception {
        ADecoderMng decoders = ADecoderMng.getInstance();
        LinkedBlockingQueue<Object[]> frames = new LinkedBlockingQueue<>();
        decoders.setDecDataCBListener((handle, type, data, size, width, height, stride, ext, extLen) ->
                frames.add(new Object[] {handle, type, data, size, width, height}));
        int handle = decoders.getNewHandle();
        ADecoderParam.VideoParam param = new ADecoderParam.VideoParam();
        param.setCodec("H264");
        param.setVol_data("");
        param.setFramerate(10);
        assertEquals(0, decoders.CreateDecodeChannel(handle, ADDefines.DECODE_VIDEO_LIB_FFMPEG,
                ADDefines.FORMAT_H264, param, 1280, 720, 10));

        Object[] frame;
        try (AutoCloseable camera = CameraStream.play(unit ->
                decoders.InputDataBuf(handle, true, true, unit, unit.length, null, 0))) {
            frame = frames.poll(10, TimeUnit.SECONDS);
        } finally {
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
        assertEquals(90, yuv.get(1280 * 720) & 0xFF);
        assertEquals(240, yuv.get(1280 * 720 * 5 / 4) & 0xFF);
    }
}
