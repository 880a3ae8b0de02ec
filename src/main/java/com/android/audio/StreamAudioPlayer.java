package com.android.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays PCM buffers as they come, on an AudioTrack in stream mode.
 */
public class StreamAudioPlayer {
    private static StreamAudioPlayer instance;
    private AudioTrack mAudioTrack;

    public static StreamAudioPlayer getInstance() {
        if (instance == null)
            instance = new StreamAudioPlayer();
        return instance;
    }

    /**
     * Opens a new track (closing the one before) for PCM of the given rate, channel count (2 is
     * stereo, anything else mono) and sample width (8 or 16 bits), buffering at least bufSize
     * bytes.
     */
    public synchronized void init(int sampleRate, int channels, int bits, int bufSize) {
        release();
        int channelConfig = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int audioFormat = bits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        int minBufSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat,
                Math.max(minBufSize, bufSize), AudioTrack.MODE_STREAM);
        mAudioTrack.play();
    }

    /**
     * Writes the first len bytes of data to the track; false when no track is open or nothing
     * was written.
     */
    public synchronized boolean play(byte[] data, int len) {
        return mAudioTrack != null && mAudioTrack.write(data, 0, len) > 0;
    }

    public synchronized void release() {
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }
}
