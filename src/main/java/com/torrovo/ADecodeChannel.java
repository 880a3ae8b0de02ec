/*
 * Runs one decoding channel. Frames pushed through InputDataBuf are queued under dataListLock, and
 * one worker thread started by start() takes them from the head of the queue. It decodes them
 * either with an Android MediaCodec or through the native initParam/decode/exitDecoder calls,
 * keyed by m_chnIndex. The call order is constructor, setDataCBListener, init to validate and
 * store format and parameters, start to pick a path and spawn the thread, and Release to set the
 * volatile isStop flag and empty the queue. MediaCodec output is copied into fresh arrays and
 * handed to the DataCBListener on the worker thread. A full video queue is trimmed to the next key
 * frame, and in P2P mode the software video loops pace themselves by queue length.
 */
package com.torrovo;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.List;

//代表一个decode
public class ADecodeChannel {

    private static final String TAG = "ADecodeChannel";
    /**
     * Selects the pacing policy of the software video loops: only DECODE_MODE_P2P makes them sleep
     * between frames according to queue length; with LAN each packet is decoded as soon as it is
     * taken.
     */
    public static final int DECODE_MODE_LAN = 0;//LAN
    public static final int DECODE_MODE_P2P = 1;//P2P
    /**
     * The hardware paths call this on the worker thread with extBuffer null and extSize 0, and
     * audio hardware output passes width and height 0; DataCallbackJNI is the only caller here
     * that can pass an extra buffer.
     */
    public interface DataCBListener {
        //和底层数据回调的格式对应
        public void OnDataCallBack(int handle, int format, ByteBuffer data, int size, int width, int height, int renderId, ByteBuffer extBuffer, int extSize);
    }

    /**
     * Passed back unchanged as the first argument of every listener callback.
     */
    int m_handle = -1;//所属模块的句柄
    int m_format = ADDefines.FORMAT_H264;//格式 ADDefines.FORMAT_*
    int m_streamNO;//streamNO

    /**
     * Set by whichever Start*DecodeThread method start() picks; Release never joins it, so the
     * thread's own cleanup (codec release or exitDecoder) finishes by itself after the loop sees
     * isStop.
     */
    Thread decodeThread = null;

    boolean isInit = false;
    /**
     * Written by Release on the caller's thread and read by the worker loop on each pass; volatile
     * makes the write visible, so the loop ends within one iteration plus any sleep it is in.
     */
    volatile boolean isStop = false;
    /**
     * Read on the worker thread without synchronization; the hardware loops skip copying output
     * when it is null.
     */
    DataCBListener dataCBListener;

    /**
     * Guards every access to dataList. The list is a FIFO: InputDataBuf appends at the tail,
     * getData removes the head, and the hardware loops put a packet back at index 0 when the codec
     * has no free input buffer, so frame order holds.
     */
    final Object dataListLock = new Object();
    List<FrameDataPacket> dataList = new LinkedList<>();
    /**
     * Identifies this channel to every native call: initParam, decode and exitDecoder.
     */
    int m_chnIndex = -1; //在底层的索引
    /**
     * Not used for decoding; passed through to the listener as renderId.
     */
    int m_renderChnIndex = -1;
    /**
     * Only DECODE_VIDEO_LIB_SYSTEM can select MediaCodec; any other accepted value goes to
     * initParam as it is.
     */
    int m_decLibType = ADDefines.DECODE_VIDEO_LIB_FFMPEG;
    boolean thow_data = false;
    /**
     * Stored as 0 or 1 and given to initParam for video only; the audio software path always
     * passes 0.
     */
    int m_isYuvComeBack = 0; //是否要回调YUV数据
    int m_frame_duration = 0; //每一帧的时间间隔

    //参数
    ADecoderParam.VideoParam m_videoParam;
    ADecoderParam.AudioParam m_audioParam;

    /**
     * A result of 0 means success; any other value makes the calling Start* method return
     * ADDefines.ERR_PARAM without starting a thread.
     */
    private native int initParam(int chnIndex,  int format, int decLibType, byte[] bytes, int isYuvComeBack);
    /**
     * A negative result is only logged; the loop moves on to the next packet, so one bad packet
     * does not stop the channel.
     */
    private native int decode(int chnIndex, byte[] packet_data, int data_length, byte[] extraBuf, int extraSize);
    //delete the resource on the C layer
    private native int exitDecoder(int chnIndex);


    int decDurationInMs = 10;
    int m_decode_mode = DECODE_MODE_LAN;
    long nowDecTime = 0;
    long lastDecTime = 0;
    int mRecvFrameCount = 0;
    /**
     * Set when a full video queue held no key frame to keep; while set, InputDataBuf refuses every
     * packet until a key frame arrives.
     */
    boolean needThrowData = false;

    /**
     * Only stores the identifiers; init must succeed before start, or start returns ERR_NOT_INIT.
     */
    public ADecodeChannel(int handle, int chnIndex) {
        this.m_chnIndex = chnIndex;
        m_handle = handle;
    }

    public void setDataCBListener(DataCBListener cb) {
     dataCBListener = cb;
    }

    /**
     * Validates the format and its parameter object and stores them for start; a second call after
     * a success returns ERR_INIT_BEFORE. H.264 and H.265 need a VideoParam, the three audio
     * formats need an AudioParam, and a null param or any other format gives ERR_PARAM.
     */
    public int init( int decLibType, int format, Object param, int renderID, int streamNO, boolean isYuvCallBack, int decode_mode) {
        if (isInit) {
            return ADDefines.ERR_INIT_BEFORE;
        }

        // These fields are set before validation, so a rejected call leaves them changed but
        // isInit false, and init can be called again.
        m_format = format;
        m_renderChnIndex = renderID;
        m_decLibType = decLibType;
        m_streamNO = streamNO;
        m_isYuvComeBack = isYuvCallBack?1:0;
        m_decode_mode = decode_mode;

        switch (format) {
            case ADDefines.FORMAT_H264:
            case ADDefines.FORMAT_H265:
                // The cast throws ClassCastException if param is not the matching parameter type
                // for the format.
                m_videoParam =(ADecoderParam.VideoParam) param;
                if (m_videoParam == null) {
                    return ADDefines.ERR_PARAM;
                }
                // A non-positive rate is replaced inside the caller's VideoParam object itself, so
                // the H.264 hardware decoder later configures KEY_FRAME_RATE as 40.
                if (m_videoParam.framerate<=0) {
                    m_videoParam.framerate = 40;
                }
                decDurationInMs = 1000 / m_videoParam.framerate / 2;

                // The empty branch accepts these four library types; any other value rejects video
                // init. Audio formats skip this check.
                if(m_decLibType == ADDefines.DECODE_VIDEO_LIB_FFMPEG ||
                        m_decLibType == ADDefines.DECODE_VIDEO_LIB_MSTAR ||
                        m_decLibType == ADDefines.DECODE_VIDEO_LIB_OTHER ||
                        m_decLibType == ADDefines.DECODE_VIDEO_LIB_SYSTEM) {

                } else {
                    Log.e(TAG, "decode lib type is not support. decLibType:" + m_decLibType);
                    return ADDefines.ERR_PARAM;
                }
                break;
            case ADDefines.FORMAT_AAC:
            case ADDefines.FORMAT_G711_ULAW:
            case ADDefines.FORMAT_G711_ALAW:
                m_audioParam =(ADecoderParam.AudioParam) param;
                if (m_audioParam == null) {
                    return ADDefines.ERR_PARAM;
                }
                break;
            default:
                return ADDefines.ERR_PARAM;
        }

        // Set only on success and never cleared, so the channel can be initialized only once.
        isInit = true;
        return 0;
    }

    /**
     * Dispatches on the format stored by init. Each Start* method returns 0 once its thread is
     * started, or ERR_PARAM if the native initParam fails.
     */
    public int start() {
        if (!isInit) {
            return ADDefines.ERR_NOT_INIT;
        }

        switch (m_format) {
            case ADDefines.FORMAT_H264:
                Log.d(TAG, "H264 hardware decode support:" + ADDefines.isH264HwDecodeSupport);
            {
                return StartH264DecodeThread();
            }
            case ADDefines.FORMAT_H265:
                Log.d(TAG, "H265 hardware decode support:" + ADDefines.isH265HwDecodeSupport);
            {
                return StartH265DecodeThread();
            }
            // The audio cases fall through: AAC logs all three support lines and G.711 u-law the
            // last two. Each then reaches StartAudioDecodeThread, which picks the codec from
            // m_format.
            case ADDefines.FORMAT_AAC:
                Log.d(TAG, "aac hardware decode support:" + ADDefines.isAACHwDecodeSupport);
            case ADDefines.FORMAT_G711_ULAW:
                Log.d(TAG, "g711_mlaw hardware decode support:" + ADDefines.isG711_MLAWHwDecodeSupport);
            case ADDefines.FORMAT_G711_ALAW:
                Log.d(TAG, "g711_alaw hardware decode support:" + ADDefines.isG711_ALAWHwDecodeSupport);
            {
                return StartAudioDecodeThread();
            }
            // Cannot be reached after a successful init, which accepts only the five formats
            // above.
            default:
                Log.e(TAG, "can find decoder...");
                return ADDefines.ERR_PARAM;
        }
    }


    /**
     * Signals the worker thread to leave its loop and drops all queued packets, then returns at
     * once. The decoder (MediaCodec, or the native one via exitDecoder) is torn down by the worker
     * thread after it sees isStop.
     */
    public void Release() {
        isStop = true;

        // Clearing under the lock keeps this from racing InputDataBuf or getData; a packet the
        // worker has already taken is still processed.
        synchronized (dataListLock) {
            dataList.clear();
        }

    }

    private void swapYV12toI420(byte[] yv12bytes, byte[] i420bytes, int width, int height) {
        System.arraycopy(yv12bytes, 0, i420bytes, 0, width*height);
        System.arraycopy(yv12bytes, width*height+width*height/4, i420bytes, width*height,  width*height/4);
        System.arraycopy(yv12bytes, width*height, i420bytes, width*height+width*height/4,  width*height/4);
    }

    /**
     * Chooses between MediaCodec and the native decoder, then starts the matching worker. The
     * hardware path needs API 16 or later, DECODE_VIDEO_LIB_SYSTEM and
     * ADDefines.isH264HwDecodeSupport. Otherwise initParam runs here on the caller's thread, and a
     * failure returns ERR_PARAM before any thread exists. A SYSTEM lib type without hardware
     * support therefore reaches the native path with that type.
     */
    private int StartH264DecodeThread() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && m_decLibType == ADDefines.DECODE_VIDEO_LIB_SYSTEM
                && ADDefines.isH264HwDecodeSupport) { //硬解码主线程
            Log.d(TAG, "StartH264DecodeThread: use hardware decode..");
            decodeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaCodec mediaCodec = null;
                    try {
                        // If no AVC decoder can be created, the thread ends silently; start has
                        // already returned 0.
                        mediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    MediaFormat mediaFormat = MediaFormat.createVideoFormat(
                            MediaFormat.MIMETYPE_VIDEO_AVC, m_videoParam.width,
                            m_videoParam.height);
                    // Requests planar YUV 4:2:0 output; the listener gets the codec's output bytes
                    // together with the width and height from VideoParam.
                    mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
                    mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, m_videoParam.framerate);

                    try {
                        mediaCodec.configure(mediaFormat, null, null, 0);
                        mediaCodec.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mediaCodec.release();
                        return;
                    }
                    Log.i(TAG, "h264 hardware decoder enter main loop..");
                    Log.i(TAG, "h264 hardware decoder param:" + mediaFormat.toString());

                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    // Index-based buffer arrays; the output array is fetched again below when the
                    // codec reports INFO_OUTPUT_BUFFERS_CHANGED, because old indices no longer
                    // match it.
                    ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
                    ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();

                    // Each pass feeds at most one packet, then drains every ready output buffer,
                    // all without blocking (timeout 0); an empty queue costs a 10 ms sleep per
                    // pass.
                    while (!isStop) {
                        FrameDataPacket packet = getData();
                        if (packet == null) { //转圈等待OnDataCB调用
                            try {
                                Thread.sleep(10);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else { //有数据可解码
                            ByteBuffer inputBuffer = packet.buf;
                            inputBuffer.rewind();

                            try {
                                // With timeout 0, a negative index comes back at once when no
                                // input buffer is free.
                                int inputBufferId = mediaCodec.dequeueInputBuffer(0);
                                if (inputBufferId >= 0) {
                                    ByteBuffer buffer = inputBuffers[inputBufferId];
                                    buffer.clear();
                                    inputBuffer.rewind();
                                    // The packet has already been taken off the queue. If
                                    // dequeueInputBuffer(0) finds no free input buffer, the packet
                                    // goes back to the queue's head for the next pass.
                                    buffer.put(inputBuffer.array(), 0, packet.buf_size);
                                    // Presentation time and flags are always 0; the packet's
                                    // timestamp and key-frame mark are not passed to the codec.
                                    mediaCodec.queueInputBuffer(inputBufferId, 0, packet.buf_size, 0, 0);
                                } else {
                                    synchronized (dataListLock) {
                                        dataList.add(0, packet);
                                    }
                                }
                            } catch (Exception e) {
                                // Any codec exception on input or output releases the codec and
                                // ends the worker thread for good.
                                e.printStackTrace();
                                mediaCodec.release();
                                return;
                            }
                        }

                        try{
                            // Drains every buffer that is ready now; the loop stops at the first
                            // negative code, which is then checked for buffer or format changes
                            // below.
                            int outPutBufferIndex = mediaCodec.dequeueOutputBuffer(info, 0);
                            if (outPutBufferIndex >= 0) {
                                while (outPutBufferIndex >= 0) {
                                    ByteBuffer outputBuffer = outputBuffers[outPutBufferIndex];
                                    if (dataCBListener != null) {
                                        Log.d(TAG, "h264 hardware decoded buffer size " + info.size + " --" + m_videoParam.width + " " + m_videoParam.height);
                                        // The bytes are copied into a new array before
                                        // releaseOutputBuffer, because the codec reuses that
                                        // buffer once it is released.
                                        byte[] data = new byte[info.size];
                                        outputBuffer.get(data, 0, info.size);
                                        ByteBuffer buf = ByteBuffer.wrap(data);
                                        dataCBListener.OnDataCallBack(m_handle, m_format, buf, info.size, m_videoParam.width, m_videoParam.height,m_renderChnIndex, null, 0);
                                    }
                                    // Released with render false, since the codec was configured
                                    // with no output surface.
                                    mediaCodec.releaseOutputBuffer(outPutBufferIndex, false);
                                    outPutBufferIndex = mediaCodec.dequeueOutputBuffer(info, 0);
                                }
                            }
                            if (outPutBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                outputBuffers = mediaCodec.getOutputBuffers();
                                Log.w(TAG, "[AudioDecoder]output buffers have changed.");
                            } else if (outPutBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                // The new format is only logged; the size sent to the listener
                                // stays that of VideoParam.
                                MediaFormat format = mediaCodec.getOutputFormat();
                                Log.w(TAG, "[AudioDecoder]output format has changed to " + format);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mediaCodec.release();
                            return;
                        }
                    }
                    Log.i(TAG, "h264 hardware decoder exit main loop..");
                    // Reached only when isStop ends the loop. A return taken after an exception
                    // releases the codec there.
                    mediaCodec.stop();
                    mediaCodec.release();
                }
            }
            );

            decodeThread.start();
        } else { //软解码主线程
            Log.d(TAG, "StartH264DecodeThread: use software decode.");
            // Native setup runs on the calling thread before the worker exists, with VideoParam
            // serialized in the platform's native byte order.
            int ret = initParam(m_chnIndex, ADDefines.FORMAT_H264, m_decLibType, m_videoParam.objectToByteBuffer(ByteOrder.nativeOrder()).array(), m_isYuvComeBack);
            if (ret != 0) {
                Log.e(TAG, "initParam failed...");
                return ADDefines.ERR_PARAM;
            }

            decodeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "H264 software Decoder enter main loop..");
                    // Rates outside 1 to 40 fall back to 25 for pacing only; the native decoder
                    // already received the unclamped VideoParam.
                    int framRate = m_videoParam.getFramerate();
                    if (framRate <= 0 || framRate > 40) {
                        framRate = 25;
                    }
                    int timeperframe = 1000 / framRate; //每一帧画面的间隔
                    int extDuration = 1;
                    int sleepUnit = timeperframe + extDuration;
                    // -9999 marks that no packet has been decoded yet; the first decoded packet
                    // only records its timestamp and skips pacing.
                    long lastTimestamp = -9999;
                    int factor = 2;

                    while (!isStop) {
                        // Read before getData, so it counts the packet about to be taken; the
                        // pacing thresholds below compare against this count.
                        int queueSize = getDataListSize(); //获取当前buffer里面的数量
                        //目前buffer里面为0
                        if (queueSize <= 0) {
                            SystemClock.sleep(10);
                            continue;
                        }

                        // Can still be null if Release cleared the queue between the size check
                        // and this call.
                        FrameDataPacket packet = getData();
                        if (packet == null) {
                            SystemClock.sleep(10);
                            continue;
                        }

                        long lBeginDecodeTime = SystemClock.uptimeMillis();
                        byte[] extBuf = null;
                        int extSize = 0;
                        // Only the extra buffer's capacity is passed as its size, which equals the
                        // extSize given to InputDataBuf.
                        if (packet.userExtraBuf != null) {
                            extBuf = packet.userExtraBuf.array();
                            extSize = packet.userExtraBuf.capacity();
                        }
                        // Passes the packet's whole backing array, which is the caller's own array
                        // shared through ByteBuffer.wrap, and buf_size says how many bytes to use.
                        int ret = decode(m_chnIndex, packet.buf.array(), packet.buf_size, extBuf, extSize);
                        if (ret < 0) {
                            Log.i(TAG, "H264 software decode failed...error code:" + ret);
                        }

                        //算出decode本次码流的时间
                        long lDecodeCostTime = SystemClock.uptimeMillis() - lBeginDecodeTime;
                        if (lastTimestamp == -9999) {
                            lastTimestamp = packet.timestamp;
                            lBeginDecodeTime = SystemClock.uptimeMillis();
                            continue;
                        } else {
                            // In LAN mode the loop continues before lastTimestamp is updated, so
                            // it keeps the first packet's value and frames decode back to back.
                            if (m_decode_mode != DECODE_MODE_P2P) {
                                continue;//LAN目前不用加速
                            }
                            long sleepTime = 0;
                            int highQueueSize = 2 * 1000 / framRate;
                            // Pacing runs only after the first packet and only in P2P mode.
                            // queueSize is the queue length taken before this packet was removed.
                            // At 25 fps, timeperframe is 40 and sleepUnit 41. Fewer than 40 queued
                            // waits 2*41 = 82 ms minus decode time, and fewer than 20 waits 3*41 =
                            // 123 ms. More than highQueueSize (2000/25 = 80) waits 41/2 = 20 ms, and
                            // more than 95 waits 41/3 = 13 ms. Between 40 and 80 there is no wait.
                            if (queueSize < timeperframe) {
                                factor = 2;
                                if (queueSize < timeperframe / factor) {
                                    factor = 3;
                                }
                                // If decoding took longer than the target, sleepTime is zero or
                                // negative and the do-while still sleeps once for 1 ms; otherwise
                                // it sleeps in 1 ms steps until sleepTime has passed.
                                sleepTime = factor * sleepUnit - lDecodeCostTime;
                                long lBeginSleepTime = SystemClock.uptimeMillis();
                                do {
                                    SystemClock.sleep(1);
                                } while ((SystemClock.uptimeMillis() - lBeginSleepTime) < sleepTime);
                            } else if (queueSize > highQueueSize) {
                                factor = 2;
                                if (queueSize > (15 + highQueueSize)) {
                                    factor = 3;
                                }
                                sleepTime = sleepUnit / factor - lDecodeCostTime;
                                long lBeginSleepTime = SystemClock.uptimeMillis();
                                do {
                                    SystemClock.sleep(1);
                                } while ((SystemClock.uptimeMillis() - lBeginSleepTime) < sleepTime);
                            }
                            lastTimestamp = packet.timestamp;
                        }
                    }
                    Log.i(TAG, "exit local decoder..");
                    // Native teardown happens here on the worker thread after Release set isStop;
                    // by then Release may already have emptied the queue.
                    exitDecoder(m_chnIndex);
                    Log.i(TAG, "H264 software Decoder exit main loop..");
                }
            }
            );

            decodeThread.start();
        }

        return 0;
    }

    /**
     * Same selection as the H.264 starter, using HEVC and ADDefines.isH265HwDecodeSupport; the
     * MediaCodec format here sets size and color format but no frame rate.
     */
    private int StartH265DecodeThread() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && m_decLibType == ADDefines.DECODE_VIDEO_LIB_SYSTEM
                && ADDefines.isH265HwDecodeSupport) { //硬解码主线程
            Log.d(TAG, "StartH265DecodeThread: use hardware decode..");
            decodeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaCodec mediaCodec = null;
                    try {
                        mediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_HEVC);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    MediaFormat mediaFormat = MediaFormat.createVideoFormat(
                            MediaFormat.MIMETYPE_VIDEO_HEVC, m_videoParam.width,
                            m_videoParam.height);
                    mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);

                    try {
                        mediaCodec.configure(mediaFormat, null, null, 0);
                        mediaCodec.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mediaCodec.release();
                        return;
                    }
                    Log.i(TAG, "h265 hardware decoder enter main loop..");
                    Log.i(TAG, "h265 hardware decoder param:" + mediaFormat.toString());

                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
                    ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();

                    while (!isStop) {
                        FrameDataPacket packet = getData();
                        if (packet == null) { //转圈等待OnDataCB调用
                            try {
                                Thread.sleep(10);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else { //有数据可解码
                            ByteBuffer inputBuffer = packet.buf;
                            inputBuffer.rewind();

                            try {
                                int inputBufferId = mediaCodec.dequeueInputBuffer(0);
                                if (inputBufferId >= 0) {
                                    ByteBuffer buffer = inputBuffers[inputBufferId];
                                    buffer.clear();
                                    inputBuffer.rewind();
                                    buffer.put(inputBuffer.array(), 0, packet.buf_size);
                                    mediaCodec.queueInputBuffer(inputBufferId, 0, packet.buf_size, 0, 0);
                                } else {
                                    // With no free input slot the packet returns to the head, so
                                    // the next pass retries it before any newer frame.
                                    synchronized (dataListLock) {
                                        dataList.add(0, packet);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mediaCodec.release();
                                return;
                            }
                        }

                        try{
                            int outPutBufferIndex = mediaCodec.dequeueOutputBuffer(info, 0);
                            if (outPutBufferIndex >= 0) {
                                while (outPutBufferIndex >= 0) {
                                    ByteBuffer outputBuffer = outputBuffers[outPutBufferIndex];
                                    // Copying happens only when a listener is set; without one,
                                    // decoded buffers are released unread.
                                    if (dataCBListener != null) {
                                        Log.d(TAG, "h265 hardware decoded buffer size " + info.size + " --" + m_videoParam.width + " " + m_videoParam.height);
                                        byte[] data = new byte[info.size];
                                        outputBuffer.get(data, 0, info.size);
                                        ByteBuffer buf = ByteBuffer.wrap(data);
                                        dataCBListener.OnDataCallBack(m_handle, m_format, buf, info.size, m_videoParam.width, m_videoParam.height,m_renderChnIndex, null, 0);
                                    }
                                    mediaCodec.releaseOutputBuffer(outPutBufferIndex, false);
                                    outPutBufferIndex = mediaCodec.dequeueOutputBuffer(info, 0);
                                }
                            }
                            if (outPutBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                outputBuffers = mediaCodec.getOutputBuffers();
                                Log.w(TAG, "[AudioDecoder]output buffers have changed.");
                            } else if (outPutBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                MediaFormat format = mediaCodec.getOutputFormat();
                                Log.w(TAG, "[AudioDecoder]output format has changed to " + format);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mediaCodec.release();
                            return;
                        }
                    }
                    Log.i(TAG, "h265 hardware decoder exit main loop..");
                    // Stop and release run only after a normal loop exit; the exception paths
                    // above release and return on their own.
                    mediaCodec.stop();
                    mediaCodec.release();
                }
            }
            );

            decodeThread.start();
        } else {
            Log.d(TAG, "StartH265DecodeThread: use software decode.");

            // Video formats pass m_isYuvComeBack to the native side, while the audio path passes
            // 0.
            int ret = initParam(m_chnIndex, ADDefines.FORMAT_H265, m_decLibType, m_videoParam.objectToByteBuffer(ByteOrder.nativeOrder()).array(), m_isYuvComeBack);
            if (ret != 0) {
                Log.e(TAG, "initParam failed...");
                return ADDefines.ERR_PARAM;
            }

            decodeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "H265 software Decoder enter main loop..");
                    int framRate = m_videoParam.getFramerate();
                    if (framRate <= 0 || framRate > 40) {
                        framRate = 25;
                    }
                    int timeperframe = 1000 / framRate; //每一帧画面的间隔
                    int extDuration = 1;
                    int sleepUnit = timeperframe + extDuration;
                    long lastTimestamp = -9999;
                    int factor = 2;

                    while (!isStop) {
                        int queueSize = getDataListSize(); //获取当前buffer里面的数量
                        //目前buffer里面为0
                        if (queueSize <= 0) {
                            SystemClock.sleep(10);
                            continue;
                        }
                        FrameDataPacket packet = getData();
                        if (packet == null) {
                            SystemClock.sleep(10);
                            continue;
                        }

                        byte[] extBuf = null;
                        int extSize = 0;
                        if (packet.userExtraBuf != null) {
                            extBuf = packet.userExtraBuf.array();
                            extSize = packet.userExtraBuf.capacity();
                        }

                        long lBeginDecodeTime = SystemClock.uptimeMillis();
                        int ret = decode(m_chnIndex, packet.buf.array(), packet.buf_size, extBuf, extSize);
                        if (ret < 0) {
                            Log.i(TAG, "H265 software decode failed...error code:" + ret);
                        }

                        //算出decode本次码流的时间
                        long lDecodeCostTime = SystemClock.uptimeMillis() - lBeginDecodeTime;
                        if (lastTimestamp == -9999) {
                            lastTimestamp = packet.timestamp;
                            lBeginDecodeTime = SystemClock.uptimeMillis();
                            continue;
                        } else {
                            if (m_decode_mode != DECODE_MODE_P2P) {
                                continue;//LAN目前不用加速
                            }
                            long sleepTime = 0;
                            // At 40 fps, timeperframe is 25, sleepUnit 26 and highQueueSize 50.
                            // Under 12 queued waits 3*26 = 78 ms, 12 to 24 waits 52 ms, 25 to 50
                            // no wait, 51 to 65 waits 13 ms, and above 65 waits 26/3 = 8 ms, each
                            // minus the decode time.
                            int highQueueSize = 2 * 1000 / framRate;
                            if (queueSize < timeperframe) {
                                factor = 2;
                                if (queueSize < timeperframe / factor) {
                                    factor = 3;
                                }
                                sleepTime = factor * sleepUnit - lDecodeCostTime;
                                long lBeginSleepTime = SystemClock.uptimeMillis();
                                do {
                                    SystemClock.sleep(1);
                                } while ((SystemClock.uptimeMillis() - lBeginSleepTime) < sleepTime);
                            } else if (queueSize > highQueueSize) {
                                factor = 2;
                                if (queueSize > (15 + highQueueSize)) {
                                    factor = 3;
                                }
                                sleepTime = sleepUnit / factor - lDecodeCostTime;
                                long lBeginSleepTime = SystemClock.uptimeMillis();
                                do {
                                    SystemClock.sleep(1);
                                } while ((SystemClock.uptimeMillis() - lBeginSleepTime) < sleepTime);
                            }
                            lastTimestamp = packet.timestamp;
                        }
                    }
                    Log.i(TAG, "exit local decoder..");
                    exitDecoder(m_chnIndex);
                    Log.i(TAG, "H265 software Decoder exit main loop..");
                }
            }
            );

            decodeThread.start();
        }
        return 0;
    }

    /**
     * Picks the MIME type and hardware-support flag from m_format, then starts either a MediaCodec
     * worker or a native one. AAC is the default MIME type and is replaced only for the two G.711
     * formats.
     */
    private int StartAudioDecodeThread() {
        boolean isHardwareSupport = false;
        String mimeType = MediaFormat.MIMETYPE_AUDIO_AAC;

        switch(m_format) {
            case ADDefines.FORMAT_AAC: {
                isHardwareSupport = ADDefines.isAACHwDecodeSupport;
                break;
            }
            case ADDefines.FORMAT_G711_ULAW: {
                isHardwareSupport = ADDefines.isG711_MLAWHwDecodeSupport;
                mimeType = MediaFormat.MIMETYPE_AUDIO_G711_MLAW;
                break;
            }
            case ADDefines.FORMAT_G711_ALAW: {
                isHardwareSupport = ADDefines.isG711_ALAWHwDecodeSupport;
                mimeType = MediaFormat.MIMETYPE_AUDIO_G711_ALAW;
                break;
            }
        }

        // A copy that is never reassigned, so the anonymous Runnable can capture it; mimeType is
        // assigned in the switch and so cannot be captured.
        String mimeType_f = mimeType;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && m_decLibType == ADDefines.DECODE_VIDEO_LIB_SYSTEM
                && isHardwareSupport) { //硬解码主线程
            Log.d(TAG, "audio: use hardware decode..");
            decodeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaCodec mediaCodec = null;
                    try {
                        mediaCodec = MediaCodec.createDecoderByType(mimeType_f);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // Sample rate and channel count come from AudioParam, and KEY_FRAME_RATE is
                    // set from its framerate.
                    MediaFormat mediaFormat = MediaFormat.createAudioFormat(
                            mimeType_f, m_audioParam.samplerate,
                            m_audioParam.channels);
                    mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, m_audioParam.framerate);

                    // A format the codec refuses ends the thread before the loop starts, with the
                    // codec released.
                    try {
                        mediaCodec.configure(mediaFormat, null, null, 0);
                        mediaCodec.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mediaCodec.release();
                        return;
                    }

                    Log.i(TAG, "audio hardware decoder enter main loop..");
                    Log.i(TAG, "audio hardware decoder param:" + mediaFormat.toString());

                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
                    ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();

                    // Same feed-one, drain-all pattern as the video loops, without the early exit
                    // on errors.
                    while (!isStop) {
                        FrameDataPacket packet = getData();
                        if (packet == null) { //转圈等待OnDataCB调用
                            try {
                                Thread.sleep(10);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else { //有数据可解码
                            ByteBuffer inputBuffer = packet.buf;
                            inputBuffer.rewind();
                            try {
                                int inputBufferId = mediaCodec.dequeueInputBuffer(0);
                                if (inputBufferId >= 0) {
                                    ByteBuffer buffer = inputBuffers[inputBufferId];
                                    buffer.clear();
                                    inputBuffer.rewind();
                                    // put copies from position 0 up to the limit, which
                                    // InputDataBuf set to buf_size, so exactly buf_size bytes go
                                    // in.
                                    buffer.put(inputBuffer);
                                    // A failure to queue is logged and the packet is dropped, not
                                    // put back.
                                    try {
                                        mediaCodec.queueInputBuffer(inputBufferId, 0, packet.buf_size, 0, 0);
                                        Log.d(TAG, "audio decoder: queueInputBuffer");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    synchronized (dataListLock) {
                                        dataList.add(0, packet);
                                    }
                                }
                            } catch (Exception e) {
                                // Unlike the video loops, exceptions here are logged and the loop
                                // goes on with the same codec.
                                e.printStackTrace();
                            }
                        }

                        try{
                            int outPutBufferIndex = mediaCodec.dequeueOutputBuffer(info, 0);
                            if (outPutBufferIndex >= 0) {
                                while (outPutBufferIndex >= 0) {
                                    ByteBuffer outputBuffer = outputBuffers[outPutBufferIndex];

                                    if (dataCBListener != null) {
                                        byte[] data = new byte[info.size];
                                        outputBuffer.get(data);

                                        // The copy is info.size bytes long; width and height go to
                                        // the listener as 0 for audio.
                                        ByteBuffer buf = ByteBuffer.wrap(data, 0,  info.size);
                                        Log.d(TAG, "audio hardware decoder OnDecDataCB");
                                        dataCBListener.OnDataCallBack(m_handle, m_format, buf, info.size, 0, 0, m_renderChnIndex, null, 0);
                                    }
                                    mediaCodec.releaseOutputBuffer(outPutBufferIndex, false);
                                    outPutBufferIndex = mediaCodec.dequeueOutputBuffer(info, 0);
                                }
                            }
                            if (outPutBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                outputBuffers = mediaCodec.getOutputBuffers();
                                Log.w(TAG, "[AudioDecoder]output buffers have changed.");
                            } else if (outPutBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                MediaFormat format = mediaCodec.getOutputFormat();
                                Log.w(TAG, "[AudioDecoder]output format has changed to " + format);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Log.i(TAG, "audio hardware decoder exit main loop..");
                    // Errors during teardown are only logged.
                    try {
                        mediaCodec.stop();
                        mediaCodec.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            );

            decodeThread.start();
        } else { //软解码主线程
            Log.d(TAG, "audio: use software decode.");
            // AudioParam is serialized in native byte order, and the YUV callback flag is always 0
            // for audio.
            int ret = initParam(m_chnIndex, m_format, m_decLibType, m_audioParam.objectToByteBuffer(ByteOrder.nativeOrder()).array(), 0);
            if (ret != 0) {
                Log.e(TAG, "initParam failed...");
                return ADDefines.ERR_PARAM;
            }
            decodeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "audio software Decoder enter main loop..");

                    // Decodes packets back to back with no pacing; an empty queue sleeps 10 ms per
                    // pass.
                    while (!isStop) {
                        FrameDataPacket packet = getData();
                        if (packet == null) {
                            try {
                                Thread.sleep(10);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ByteBuffer data = packet.buf;
                            data.rewind();
                            byte[] extBuf = null;
                            int extSize = 0;
                            if (packet.userExtraBuf != null) {
                                extBuf = packet.userExtraBuf.array();
                                extSize = packet.userExtraBuf.capacity();
                            }
                            int ret = decode(m_chnIndex, data.array(), packet.buf_size, extBuf,  extSize);
                            if (ret < 0) {
                                Log.i(TAG, "audio software decode failed...error code:" + ret);
                            }
                        }
                    }

                    // Native teardown runs on this worker after isStop ends the loop.
                    exitDecoder(m_chnIndex);

                    Log.i(TAG, "audio software Decoder exit main loop..");
                }
            }
            );

            decodeThread.start();
        }

        return 0;
    }

    /**
     * Wraps the decoded bytes without copying and passes them to the listener with this channel's
     * handle, format and render index; size, width and height are passed as given. Once Release
     * has set isStop nothing is forwarded, yet 0 is still returned.
     */
    public int DataCallbackJNI(byte[] arr, int size, int width, int height, byte[] ext, int extSize) {
        if (!isStop) {
            ByteBuffer buffer = ByteBuffer.wrap(arr);

            ByteBuffer extBuf = null;
            // A null extra array or a non-positive extSize yields a null extBuffer, but extSize is
            // still passed on unchanged.
            if (ext != null && extSize > 0) {
                extBuf = ByteBuffer.wrap(ext, 0, extSize);
            }

            dataCBListener.OnDataCallBack(m_handle, m_format, buffer, size, width, height, m_renderChnIndex, extBuf, extSize);
        }
        return 0;
    }



    /**
     * Queues one encoded packet for the worker thread and returns 0, or ERR_DATA_LIST_IS_FULL when
     * the packet is refused; a null buf is ignored and returns 0. Audio is refused outright once
     * the queue is full, while video first trims the queue to the next key frame.
     */
    public int InputDataBuf(byte[] buf, int bufsize, boolean isIframe, long timeStamp, byte[] extBuf, int extSize) {
        if (buf == null) {
            return 0;
        }

        synchronized (dataListLock) {

            boolean isFull = false;
            // Formats numbered above ADDefines.FORMAT_SEP take the audio branch. The test is size
            // > MAX, so the queue can reach MAX+1 entries before refusals begin.
            if (m_format > ADDefines.FORMAT_SEP) {
                isFull = dataList.size() > ADDefines.MAX_AUDIO_DATA_STORE_NUM;
                if (isFull) {
                    Log.v(TAG, "audio data list is full..-handle:"+ m_handle + "-channel:"+m_chnIndex);
                    return ADDefines.ERR_DATA_LIST_IS_FULL;
                }
            } else {
                ++mRecvFrameCount;
                isFull = dataList.size() > ADDefines.MAX_DATA_STORE_NUM;
                if (isFull) {
                    //这里的处理方式是如果丢帧，应该丢到下一个关键帧
                    Log.v(TAG, "video data list is full..-handle:"+ m_handle + "-channel:"+m_chnIndex);
                    // Drops non-key packets from the head until a key frame is at the head or the
                    // queue is empty. Example: queue [P, P, I, P] becomes [I, P]. If the head is
                    // already a key frame nothing is removed, and this packet is still added.
                    boolean ret = false;
                    while (!ret) {
                        if (!dataList.isEmpty()) {
                            FrameDataPacket tmp = dataList.get(0);
                            if (!tmp.isKeyFrame) {
                                dataList.remove(0);
                            } else {
                                ret = true;
                            }
                        } else {
                            break;
                        }
                    }
                    //没有剩下关键帧时，丢弃数据直到下一个关键帧
                    if (!ret) {
                        needThrowData = true;
                    }
                }

                if (needThrowData) {
                    if (isIframe) {
                        needThrowData = false;
                    } else {
                        return ADDefines.ERR_DATA_LIST_IS_FULL;
                    }
                }
            }


            // bufsize is clamped to the array length so wrap gets a valid range; the packet's
            // limit is then bufsize, which the audio hardware path relies on.
            if (buf.length < bufsize) {
                bufsize = buf.length;
            }
            // wrap shares buf instead of copying it, so the caller must not reuse that array until
            // the packet has been decoded.
            ByteBuffer buffer = ByteBuffer.wrap(buf, 0 , bufsize);

            ByteBuffer extbuffer = null;
            // Errors are swallowed. With extSize 0 and no extra data, the packet gets an empty
            // buffer of capacity 0, and the decoders then pass an extra size of 0; extbuffer stays
            // null only if allocate itself fails.
            try {
                extbuffer = ByteBuffer.allocate(extSize);
                extbuffer.put(extBuf);
            } catch (Exception e) {
            }

            dataList.add(new FrameDataPacket(buffer, bufsize, isIframe, timeStamp, extbuffer));
        }

        return 0;
    }

    /**
     * Snapshot of the queue length; the producer may add packets right after it returns.
     */
    private int getDataListSize() {
        synchronized (dataListLock) {
            return dataList.size();
        }
    }

    /**
     * Removes and returns the head packet, or null when the queue is empty; each worker loop polls
     * it and sleeps on null.
     */
    private FrameDataPacket getData() {
        synchronized (dataListLock) {
            FrameDataPacket tmp = null;
            if (dataList.size() > 0) {
                tmp = dataList.remove(0);
            }

            return tmp;
        }
    }

    /**
     * One queued packet. buf shares the caller's array with limit buf_size. isKeyFrame drives the
     * trimming in InputDataBuf, and timestamp is read only by the software video loops.
     */
    private class FrameDataPacket {
        ByteBuffer buf;
        int buf_size;
        boolean isKeyFrame;
        long timestamp;
        ByteBuffer userExtraBuf;

        public FrameDataPacket(ByteBuffer buf, int buf_size, boolean isKeyFrame, long timestamp, ByteBuffer userExtraBuf) {
            this.buf = buf;
            this.buf_size = buf_size;
            this.isKeyFrame = isKeyFrame;
            this.timestamp = timestamp;
            this.userExtraBuf = userExtraBuf;
        }
    }
}
