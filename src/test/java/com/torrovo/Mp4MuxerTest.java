package com.torrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteOrder;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Mp4MuxerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesAnMp4ThatFfmpegReadsWithTheFramesGiven() throws Exception {
        LinkedBlockingQueue<byte[]> stream = new LinkedBlockingQueue<>();
        byte[][] units = new byte[3][];
        try (AutoCloseable camera = CameraStream.play(stream::add)) {
            for (int i = 0; i < 3; i++) assertNotNull(units[i] = stream.poll(10, TimeUnit.SECONDS));
        }
        ADecoderParam attribute = new ADecoderParam();
        attribute.setProtocolName("mp4");
        attribute.setVideoParam(new ADecoderParam.VideoParam());
        attribute.getVideoParam().setCodec("H264");
        attribute.getVideoParam().setVol_data("");
        attribute.getVideoParam().setFramerate(10);
        attribute.setAudioParam(new ADecoderParam.AudioParam());
        attribute.getAudioParam().setCodec("");
        File file = new File(folder.getRoot(), "record.mp4");

        byte[] bytes = attribute.objectToByteBuffer(ByteOrder.nativeOrder()).array();
        assertEquals(Mp4Muxer.MP4MUXER_ERROR_NONE, Mp4Muxer.start(file.getPath(), bytes));
        assertTrue(Mp4Muxer.isWorking());
        for (byte[] unit : units) {
            // track 1: video; info 0x10: an I frame
            assertEquals(Mp4Muxer.MP4MUXER_ERROR_NONE,
                    Mp4Muxer.write(1, unit, unit.length, new byte[] {0x10}));
        }
        Mp4Muxer.stop();
        assertFalse(Mp4Muxer.isWorking());

        FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(file);
        grabber.start();
        try {
            assertEquals(1280, grabber.getImageWidth());
            assertEquals(720, grabber.getImageHeight());
            assertEquals(10, grabber.getFrameRate(), 0.01);
            int frames = 0;
            while (grabber.grabImage() != null) frames++;
            assertEquals(3, frames);
        } finally {
            grabber.stop();
        }
    }
}
