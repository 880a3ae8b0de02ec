/*
 * Tests the Mp4Muxer interface. The first test muxes three live H.264 access units and eight AAC
 * frames into an MP4 and reads it back with FFmpeg to check size, rate, channels, frame count and
 * audio length. The muxer takes its stream description as the byte image of an ADecoderParam in
 * native byte order, and calls must come in the order start, write for each unit, then stop. The
 * second test checks that this byte image reads back with its audio block intact after the video
 * block.
 */
package com.torrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.audio.Microphone;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Mp4MuxerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesAnMp4ThatFfmpegReadsWithTheFramesAndSoundGiven() throws Exception {
        LinkedBlockingQueue<byte[]> stream = new LinkedBlockingQueue<>();
        byte[][] units = new byte[3][];
        // Takes the first three units of the live stream, waiting up to 10 seconds for each;
        // closing the stream stops the play.
        try (AutoCloseable camera = CameraStream.play(stream::add)) {
            for (int i = 0; i < 3; i++) assertNotNull(units[i] = stream.poll(10, TimeUnit.SECONDS));
        }
        // Eight AAC frames of a tone; the assertion below counts 1024 samples per frame.
        List<byte[]> sound = Microphone.record(ADDefines.FORMAT_AAC, Microphone.TONE, 8);
        ADecoderParam attribute = new ADecoderParam();
        attribute.setProtocolName("mp4");
        attribute.setbHaveVideo((short) 1);
        attribute.setbHaveAudio((short) 1);
        attribute.setVideoParam(new ADecoderParam.VideoParam());
        attribute.getVideoParam().setCodec("H264");
        attribute.getVideoParam().setVol_data("");
        attribute.getVideoParam().setWidth(1280);
        attribute.getVideoParam().setHeight(720);
        attribute.getVideoParam().setFramerate(10);
        attribute.setAudioParam(new ADecoderParam.AudioParam());
        attribute.getAudioParam().setCodec("AAC");
        attribute.getAudioParam().setSamplerate(8000);
        attribute.getAudioParam().setChannels(1);
        File file = new File(folder.getRoot(), "record.mp4");

        // The description is serialised in the platform's native byte order, the order in which
        // the muxer reads it.
        byte[] bytes = attribute.objectToByteBuffer(ByteOrder.nativeOrder()).array();
        assertEquals(Mp4Muxer.MP4MUXER_ERROR_NONE, Mp4Muxer.start(file.getPath(), bytes));
        // isWorking is true between start and stop, and checked false after stop.
        assertTrue(Mp4Muxer.isWorking());
        for (byte[] unit : units) {
            // track 1: video; info 0x10: an I frame
            assertEquals(Mp4Muxer.MP4MUXER_ERROR_NONE,
                    Mp4Muxer.write(1, unit, unit.length, new byte[] {0x10}));
        }
        for (byte[] frame : sound) {
            // track 0: audio, one ADTS frame
            assertEquals(Mp4Muxer.MP4MUXER_ERROR_NONE, Mp4Muxer.write(0, frame, frame.length, null));
        }
        Mp4Muxer.stop();
        assertFalse(Mp4Muxer.isWorking());

        FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(file);
        grabber.start();
        try {
            assertEquals(1280, grabber.getImageWidth());
            assertEquals(720, grabber.getImageHeight());
            // Frame rate is a double, so it is compared within 0.01.
            assertEquals(10, grabber.getFrameRate(), 0.01);
            assertEquals(8000, grabber.getSampleRate());
            assertEquals(1, grabber.getAudioChannels());
            int frames = 0, samples = 0;
            for (Frame frame; (frame = grabber.grab()) != null; ) {
                if (frame.image != null) frames++;
                // Samples are counted from the first channel's buffer only, which matches the mono
                // stream.
                if (frame.samples != null) samples += frame.samples[0].limit();
            }
            assertEquals(3, frames);
            // the 8 frames of 1024 samples, less the encoder's start-up that the file leaves out
            assertTrue("samples: " + samples, samples >= 6 * 1024);
        } finally {
            grabber.stop();
        }
    }

    @Test
    public void anAttributeImageReadsBackWithItsAudioAfterTheVideoBlock() {
        ADecoderParam attribute = new ADecoderParam();
        attribute.setProtocolName("mp4");
        attribute.setVideoParam(new ADecoderParam.VideoParam());
        attribute.getVideoParam().setCodec("H264");
        attribute.getVideoParam().setVol_data("");
        attribute.setAudioParam(new ADecoderParam.AudioParam());
        attribute.getAudioParam().setCodec("AAC");
        attribute.getAudioParam().setSamplerate(8000);
        attribute.getAudioParam().setChannels(1);

        // The round trip goes through the byte image alone, so each field depends on the offsets
        // the reader uses.
        ADecoderParam read = (ADecoderParam) ADecoderParam.createObjectByByteBuffer(
                attribute.objectToByteBuffer(ByteOrder.nativeOrder()));
        assertEquals("AAC", read.getAudioParam().getCodec());
        assertEquals(8000, read.getAudioParam().getSamplerate());
        assertEquals(1, read.getAudioParam().getChannels());
    }
}
