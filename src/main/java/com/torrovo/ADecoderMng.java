/*
 * Manages decode channels in one shared instance, grouped by an integer handle into a pair holding
 * at most one video and one audio ADecodeChannel. A caller takes a handle from getNewHandle, opens
 * channels for it with CreateDecodeChannel, feeds encoded data with InputDataBuf or InputDataBuf1,
 * and frees them with ReleaseChannelPair, ReleaseAudioChannel or release. Decoded output of every
 * channel goes to the single DataCBListener set on the manager. The handle map and counters are
 * plain fields shared by all these calls.
 */
package com.torrovo;

import android.os.SystemClock;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ADecoderMng {
    private static final String TAG = "ADecoderMng"; //日志TAG
    private static ADecoderMng instance = null;

    static {
        // Loads the native library when the class is initialised; if it cannot be loaded,
        // UnsatisfiedLinkError is thrown at that point.
        System.loadLibrary("NetSDKExtra");
    }

    /**
     * Read each time a channel delivers data rather than captured at creation, so a listener set
     * later also serves existing channels; while it is null, decoded data is dropped.
     */
    DataCBListener CBListener; //数据回调接口
    int handleCounter = 0; //当前句柄的int值
    /**
     * Incremented before use, so the first channel gets index 1; release() does not reset it.
     */
    AtomicInteger nextChnIndex = new AtomicInteger(0);
    /**
     * Passed to each channel's init at creation, so changing it affects only channels created
     * afterwards.
     */
    boolean isYuvComeBack = true;
    Map<Integer, ChnPair> DecChnMap = new HashMap<Integer, ChnPair>(); //handle-ChnPair

    public static ADecoderMng getInstance() {
        if (instance == null) {
            instance = new ADecoderMng();
        }
        return instance;
    }

    public void setDecDataCBListener(DataCBListener l) {
        CBListener = l;
    }

    public void setYuvDataBehavior(boolean isYuvComeBack) {
        this.isYuvComeBack = isYuvComeBack;
    }

    /**
     * 申请一个新的解码通道句柄，
     *
     * @return 解码通道句柄值
     */
    public int getNewHandle() {
        // Returns the counter before incrementing it: 0 on the first call, then 1, 2 and so on;
        // release() resets it to 0, so the same values come round again.
        return handleCounter++;
    }

    /**
     * 创建一个解码通道
     *
     * @param handle           解码通道句柄值
     * @param decLibType       解码库类型 ADDefines.DECODE_VIDEO_LIB_*
     * @param format           使用的格式 FORMAT_H264 FORMAT_H265 FORMAT_AAC
     * @param param            格式为264或265时为ADecoderParam.VideoParam，音频格式时为ADecoderParam.AudioParam
     * @param renderID         随解码数据回调的渲染通道索引
     * @param streamNO         码流号
     * @param decode_mode      ADecodeChannel.DECODE_MODE_LAN 或 DECODE_MODE_P2P
     * @return 0表示成功 非0为错误值
     */
    public int CreateDecodeChannel(int handle, int decLibType, int format, Object param, int renderID, int streamNO, int decode_mode) {
        // The index is taken even if init or start then fails; on failure that error is returned,
        // the new channel is not stored, and any channel already held for the handle stays as it
        // was.
        ADecodeChannel chn = new ADecodeChannel(handle, nextChnIndex.incrementAndGet());
        int ret = 0;
        if (0 == (ret = chn.init(decLibType, format, param, renderID, streamNO, isYuvComeBack, decode_mode))) {
            chn.setDataCBListener(new ADecodeChannel.DataCBListener() {
                @Override
                public void OnDataCallBack(int handle, int type, ByteBuffer data, int size, int Width, int Height, int renderId, ByteBuffer Ext_Data, int Ext_Data_len) {
                    if (null != CBListener) {
                        CBListener.OnDecDataCB(handle, type, data, size, Width, Height, renderId, Ext_Data, Ext_Data_len);
                    }
                }
            });
            if (0 == (ret = chn.start())) { //启动线程并决定回调脚本
                // The slot is chosen by CodecHelper.isVideo(format), not by the type of param.
                boolean isVideo = CodecHelper.isVideo(format);
                Log.d(TAG, "CreateDecodeChannel -chnIndex:" + nextChnIndex + "-isVideo:" + isVideo);
                ChnPair chnPair = DecChnMap.get(handle);

                if (chnPair == null) {
                    chnPair = new ChnPair();

                    if (isVideo) {
                        chnPair.setVideoChn(chn);

                    } else {
                        chnPair.setAudioChn(chn);

                    }
                    DecChnMap.put(handle, chnPair); //Integer:handle-ChnPair
                } else {
                    if (isVideo) {
                        Log.d(TAG, "chnPair != null setVideoChn()");
                        // Each handle keeps one channel per kind: the old one is released before
                        // the new one takes its slot, so a second video channel for a handle stops
                        // the first.
                        if (chnPair.getVideoChn() != null) { //先释放
                            chnPair.getVideoChn().Release();
                            chnPair.setVideoChn(null);
                        }
                        chnPair.setVideoChn(chn); //再替换

                    } else {
                        if (chnPair.getAudioChn() != null) {
                            Log.d(TAG, "audioChn.Release()");
                            //先释放
                            chnPair.getAudioChn().Release();
                            chnPair.setAudioChn(null);
                        }
                        Log.d(TAG, "chnPair != null setAudioChn");
                        //再替换
                        chnPair.setAudioChn(chn);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 调用该函数时送入要解码数据
     *
     * @param handle   解码通道句柄值
     * @param isVideo  true:表示视频通道。 false:表示音频通道
     * @param detach   数据是否与视频对应通道分离
     * @param data     输入的数据
     * @param size     输入的数据长度
     * @param ext_data 额外的数据信息
     * @param ext_size 额外的数据信息长度
     * @return 0表示成功 非0表示失败。 当返回-1000 时表示停止发送后队列里缓存的数据
     */

    public int InputDataBuf(int handle, boolean isVideo, boolean detach, byte[] data, int size, byte[] ext_data, int ext_size) {
        // Stamps data with SystemClock.uptimeMillis(), milliseconds since boot not counting deep
        // sleep; InputDataBuf1 takes the caller's timestamp instead.
        return _inputDataBuf(handle, isVideo, detach, data, size, SystemClock.uptimeMillis(), ext_data, ext_size);
    }

    public int InputDataBuf1(int handle, boolean isVideo, boolean detach, byte[] data, int size, long timeStamp, byte[] ext_data, int ext_size) {
        return _inputDataBuf(handle, isVideo, detach, data, size, timeStamp, ext_data, ext_size);
    }

    private int _inputDataBuf(int handle, boolean isVideo, boolean detach, byte[] data, int size, long timeStamp, byte[] ext_data, int ext_size) {
        // Checked in order: no pair for the handle gives ERR_NOT_FOUND (-100), then an empty slot
        // for the requested kind gives -101 for video or -102 for audio; otherwise the channel's
        // own result is returned unchanged.
        ChnPair chnPair = DecChnMap.get(handle);
        if (chnPair == null) {
            return ADDefines.ERR_NOT_FOUND;
        } else {
            if (isVideo) {
                ADecodeChannel videoChn = chnPair.getVideoChn();
                if (videoChn == null) {
                    return ADDefines.ERR_VIDEO_CHN_NOT_FOUND;
                } else {
                    return videoChn.InputDataBuf(data, size, detach, timeStamp, ext_data, ext_size);
                }
            } else {
                ADecodeChannel audioChn = chnPair.getAudioChn();
                if (audioChn == null) {
                    return ADDefines.ERR_AUDIO_CHN_NOT_FOUND;
                } else {
                    return audioChn.InputDataBuf(data, size, detach, timeStamp, ext_data, ext_size);
                }
            }
        }

    }

    /**
     * 释放指定的通道
     *
     * @param handle 解码通道句柄值
     * @return 0表示成功 非0表示失败。
     */
    public int ReleaseChannelPair(int handle) {
        //当前handle对应的 ChnPair
        ChnPair chnPair = DecChnMap.remove(handle); //Integer:handle-ChnPair
        // The pair is removed from the map before its channels are released, so later calls no
        // longer find the handle; 0 is returned even when both slots were empty.
        if (chnPair == null) {//如果未找到
            return ADDefines.ERR_NOT_FOUND;
        } else {
            if (null != chnPair.getVideoChn()) {
                chnPair.getVideoChn().Release();
            }
            if (null != chnPair.getAudioChn()) {
                chnPair.getAudioChn().Release();
            }
        }
        return 0;
    }

    /**
     * 释放音频通道
     *
     * @param handle 解码通道句柄
     * @return 0表示成功 非0表示失败。
     */
    public int ReleaseAudioChannel(int handle) {
        // Unlike ReleaseChannelPair, the pair stays mapped, so the video channel keeps running and
        // a later CreateDecodeChannel for audio on the same handle fills the empty slot.
        ChnPair chnPair = DecChnMap.get(handle);
        if (chnPair == null) {
            return ADDefines.ERR_NOT_FOUND;
        } else {
            if (null != chnPair.getAudioChn()) {
                chnPair.getAudioChn().Release();
                chnPair.setAudioChn(null);
            }
        }
        return 0;
    }

    /**
     * 释放所有解码通道
     */
    public void release() {
        // Only the handle counter is reset; nextChnIndex and the data listener keep their values.
        handleCounter = 0;
        Iterator<ChnPair> chnPairIterator = DecChnMap.values().iterator();
        while (chnPairIterator.hasNext()) {
            ChnPair chnPair = chnPairIterator.next();
            if (null != chnPair.getVideoChn()) {
                chnPair.getVideoChn().Release();
            }
            if (null != chnPair.getAudioChn()) {
                chnPair.getAudioChn().Release();
            }
        }
        DecChnMap.clear();

    }

    /**
     * Either slot may be null, for example after ReleaseAudioChannel.
     */
    private class ChnPair {
        ADecodeChannel videoChn = null;
        ADecodeChannel audioChn = null;

        public ADecodeChannel getVideoChn() {
            return videoChn;
        }

        public void setVideoChn(ADecodeChannel videoChn) {
            this.videoChn = videoChn;
        }

        public ADecodeChannel getAudioChn() {
            return audioChn;
        }

        public void setAudioChn(ADecodeChannel audioChn) {
            this.audioChn = audioChn;
        }
    }

    public interface DataCBListener {
        void OnDecDataCB(int iHandle, int type, ByteBuffer data, int size, int Width, int Height, int renderId, ByteBuffer Ext_Data, int Ext_Data_len);
    }

}
