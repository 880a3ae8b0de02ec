/*
 * Captures microphone PCM through the shared StreamAudioRecorder, reports a 0 to 7 loudness level
 * and hands each chunk to a native encoder from the NetSDKExtra library. StartRecord must run
 * first: it stores the format, rate, channel and bit settings that every onAudioRawDataCB call
 * passes to EncodeAudioRawData. Encoded frames reach the AudioEncodedDataCBListener through
 * OnAudioEncodedDataCBJNI. AudioPlayMng feeds played PCM into AddFarEndAudioData, which keeps a
 * bounded byte history of far-end audio.
 */
package com.android.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;

import com.torrovo.ADDefines;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class AudioRecordMng implements StreamAudioRecorder.AudioDataCallback{
    static { System.loadLibrary("NetSDKExtra"); }
    private final static String TAG = "AudioRecordMng";
    private static AudioRecordMng instance;
    StreamAudioRecorder streamAudioRecorder = StreamAudioRecorder.getInstance();

    AudioEncodedDataCBListener CBListener;

    public void setAudioEncodedDataCBListener(AudioEncodedDataCBListener listener) {
        this.CBListener = listener;
    }

    AudioAmplitudeLevelCBListener amplitudeLevelCBListener = null;
    public void setAudioAmplitudeLevelCBListener(AudioAmplitudeLevelCBListener listener) {
        this.amplitudeLevelCBListener = listener;
    }

    public static AudioRecordMng getInstance() {
        if (instance == null)
            instance = new AudioRecordMng();
        return instance;
    }

    public boolean isRecording() { return streamAudioRecorder.mIsRecording.get(); }

    MobileAEC AecmAgent = null;

    int mFormat = ADDefines.FORMAT_AAC;
    int mSampleRate = 8000; // sample rate
    int mBitRate = 64000; // 64Kbps
    int mChannels = 1; // 1 channel
    int mBitsPerSample = 16; // 16bit per sample
    int mRecordBufSize = 2560;
    int mAecmDelay = 10;

    private native void EncodeAudioRawData(int format, int mSampleRate, int mChannels, int mBitRate, int mBitsPerSample, byte[] pInputBuf, int nBytes, long timestamp);
    private native int GetAACEncoderInputBufSize(int mSampleRate, int mChannels);

    public int StartRecord(int format, int sampleRate, int channel_count, int bitsPerSample, int bitRate) {
        // Rejects any format other than AAC and the two G.711 variants before changing state.
        if (format != ADDefines.FORMAT_AAC && format != ADDefines.FORMAT_G711_ULAW && format != ADDefines.FORMAT_G711_ALAW) {
            Log.e(TAG, "not support audio format to record...");
            return ADDefines.ERR_PARAM;
        }

        this.mFormat = format;
        this.mSampleRate = sampleRate;
        this.mBitRate = bitRate;

        if (channel_count < 1) channel_count = 1;
        this.mChannels = channel_count;

        if (bitsPerSample != 8) bitsPerSample = 16;
        this.mBitsPerSample = bitsPerSample;

        Log.i(TAG, "AECM not support because of the bitRate...");

        // Only exactly 2 channels selects stereo capture; AAC overrides the depth to 16 bits, also
        // in the stored mBitsPerSample.
        int channelConfig = channel_count == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int audioFormat = bitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        if (format == ADDefines.FORMAT_AAC) {
            audioFormat = AudioFormat.ENCODING_PCM_16BIT; // aac encoder only support 16bits
            bitsPerSample = this.mBitsPerSample = 16;
        }

        int minBufSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        if (format == ADDefines.FORMAT_AAC) {
            // AAC encoder has buffer size limit restrict
            int aac_enc_inputbuf_size = GetAACEncoderInputBufSize(mSampleRate, mChannels);
            // Scales the encoder size by bytes per sample so that, for AAC, the capture buffer is
            // never smaller than one encoder input.
            aac_enc_inputbuf_size *= (bitsPerSample == 8 ? 1 : 2);
            minBufSize = Math.max(minBufSize, aac_enc_inputbuf_size);
        }

        mRecordBufSize = minBufSize;
        // Buffer length as milliseconds of audio: 2560 bytes at 8000 Hz, mono, 16-bit is
        // 2560*1000/16000 = 160 ms.
        mAecmDelay = (mRecordBufSize * 1000) / ((mSampleRate  * mChannels * mBitsPerSample) / 8);
        Log.i(TAG, "AECM use mAecmDelay time:" + mAecmDelay);

        // This object becomes the recorder's data and error callback.
        if (!streamAudioRecorder.start(sampleRate, channelConfig, audioFormat, minBufSize, this)) {
            return ADDefines.ERR_START_AUDIO_RECORD_FAILED;
        } else {
            return 0;
        }
    }

    public int StopRecord() {
        // Exceptions from stopping are logged and swallowed, so this always returns 0.
        try {
            streamAudioRecorder.stop();
            if (AecmAgent != null) {
                AecmAgent.close();
                AecmAgent = null;
            }
        } catch (Exception e) {
            Log.w(TAG, " StopRecord() get an exception..");
            e.printStackTrace();
        }
        return 0;
    }

    final Object AecmFarEndBufLock = new Object();
    static final int AecmFarEndBufMaxLen = 1024 * 512; //512K
    /**
     * Holds up to 512 KB of far-end PCM; AecmFarEndBufLen marks the filled prefix and lastAddTime
     * the last append, both under AecmFarEndBufLock.
     */
    ByteBuffer AecmFarEndBuf = ByteBuffer.allocate(AecmFarEndBufMaxLen);
    int AecmFarEndBufLen = 0;
    long lastAddTime = 0;

    //AECM not support now
    public void AddFarEndAudioData(AudioBuffer buf) {
        if (!isRecording()) {
            return;
        }

        synchronized (AecmFarEndBufLock) {
            // Example: with 524000 bytes stored and 2048 arriving, 526048 exceeds 524288, so the
            // length drops to 521952, the newest 521952 bytes shift to the front and the append
            // ends at 524000.
            if (AecmFarEndBufLen + buf.mDataLen > AecmFarEndBufMaxLen) {
                Log.w(TAG, "AddFarEndAudioData has cause recovery before data..");
                // drop the oldest data to make room
                AecmFarEndBufLen -= buf.mDataLen;
                System.arraycopy(AecmFarEndBuf.array(), buf.mDataLen, AecmFarEndBuf.array(), 0, AecmFarEndBufLen);
            }

            System.arraycopy(buf.mAudioBuf.array(), 0, AecmFarEndBuf.array(), AecmFarEndBufLen, buf.mDataLen);
            AecmFarEndBufLen += buf.mDataLen;
            lastAddTime = System.currentTimeMillis();
        }
    }

    public boolean GetFarEndAudioData() {
        return true;
    }

    public void release() {
        StopRecord();
    }

    private void OnAudioEncodedDataCBJNI(int format, byte[] data, int len, long timestamp) {
        if (CBListener != null) {
            CBListener.OnEncodedAudioDataCallBack(format, data, len, timestamp);
        }
    }

    int recordCounter = 0;

    @Override
    public void onAudioRawDataCB(byte[] audioData, int recordDataSize, long timestamp) {
        // The level is computed only when a listener is set; encoding below runs either way.
        if (amplitudeLevelCBListener != null) {
            //计算音量
            ByteBuffer byteBuffer = ByteBuffer.wrap(audioData, 0, recordDataSize);
            // The short view covers recordDataSize/2 samples in the PCM's little-endian order.
            // Only positive peaks raise max.
            ShortBuffer shortBuffer = byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
            short max = 0;
            for (int i = 0; i < shortBuffer.capacity(); ++i) {
                final short s = shortBuffer.get(i);
                if (s > max) max = s;
            }
            // max/500 is integer division: a peak of 5000 gives 10, 20*log10(10)=20, divided by 5
            // is level 4. A peak under 500 gives log10(0), negative infinity, which casts to the
            // minimum int and clamps to 0; a 32767 peak gives 7.
            int soundLevel = (int) (20 * Math.log10(Math.abs(max / 500)));
            soundLevel /= 5;
            soundLevel = soundLevel < 0 ? 0 : soundLevel;
            soundLevel = soundLevel > 7 ? 7 : soundLevel;
            amplitudeLevelCBListener.OnAudioAmplitudeLevelCallBack(soundLevel);
        }

        // Each raw chunk goes to the native encoder with the settings stored by StartRecord.
        EncodeAudioRawData(mFormat, mSampleRate, mChannels, mBitRate, mBitsPerSample,
                audioData, recordDataSize, timestamp);
    }

    @Override
    public void onAudioRecordError() {
        // Capture errors reach only the encoded-data listener; with none set they are ignored.
        if (CBListener != null) {
            CBListener.onAudioRecordError();
        }
    }


    public static  interface AudioEncodedDataCBListener {
        public void OnEncodedAudioDataCallBack(int format, byte[] data, int len, long timestamp);
        public void onAudioRecordError();
    }

    /**
     * Receives levels from 0 to 7, once per captured chunk.
     */
    public static interface AudioAmplitudeLevelCBListener {
        public void OnAudioAmplitudeLevelCallBack(int level);
    }
}
