/*
 * Shared constants for the decoding code: decode-library selectors, result codes, stream format
 * codes, queue limits and codec MIME types. Five flags record whether CodecHelper.getDecoderInfo
 * returned a result for each MIME type. The flags are computed once, when the class is first
 * initialised, and are plain public statics, so a later assignment replaces the probed value.
 */
package com.torrovo;

public class ADDefines {
    public static final int DECODE_VIDEO_LIB_FFMPEG = 32;
    public static final int DECODE_VIDEO_LIB_MSTAR = 33;
    public static final int DECODE_VIDEO_LIB_OTHER = 34;
    public static final int DECODE_VIDEO_LIB_SYSTEM = 37;
    /**
     * Result codes: ERR_NO (0) means success and every error constant here is negative;
     * ADecoderMng itself returns ERR_NOT_FOUND, ERR_VIDEO_CHN_NOT_FOUND and
     * ERR_AUDIO_CHN_NOT_FOUND.
     */
    public static final int ERR_AUDIO_CHN_NOT_FOUND = -102;
    public static final int ERR_CODEC_NOT_FOUND = -201;
    public static final int ERR_CREAT_DECODER = -12;
    public static final int ERR_DATA_LIST_IS_FULL = -203;
    public static final int ERR_INIT_BEFORE = -11;
    public static final int ERR_INIT_PARAM_FAILED = -202;
    public static final int ERR_NO = 0;
    public static final int ERR_NOT_FOUND = -100;
    public static final int ERR_NOT_INIT = -10;
    public static final int ERR_PARAM = -200;
    public static final int ERR_START_AUDIO_RECORD_FAILED = -300;
    public static final int ERR_VIDEO_CHN_NOT_FOUND = -101;
    public static final int FORMAT_AAC = 161;
    public static final int FORMAT_G711_ALAW = 163;
    public static final int FORMAT_G711_ULAW = 162;
    public static final int FORMAT_H264 = 1;
    public static final int FORMAT_H265 = 2;
    public static final int FORMAT_SEP = 160;
    public static final int MAX_AUDIO_DATA_STORE_NUM = 60;
    public static final int MAX_DATA_STORE_NUM = 60;
    public static final String MIMETYPE_AUDIO_AAC = "audio/mp4a-latm";
    public static final String MIMETYPE_AUDIO_G711_ALAW = "audio/g711-alaw";
    public static final String MIMETYPE_AUDIO_G711_MLAW = "audio/g711-mlaw";
    public static final String MIMETYPE_VIDEO_AVC = "video/avc";
    public static final String MIMETYPE_VIDEO_HEVC = "video/hevc";
    //硬解能力
    public static boolean isH264HwDecodeSupport = CodecHelper.getDecoderInfo(MIMETYPE_VIDEO_AVC) != null;

    /**
     * True only when the lookup for this MIME type returns a non-null result; like the flag above,
     * it is evaluated once during class initialisation.
     */
    public static boolean isH265HwDecodeSupport = CodecHelper.getDecoderInfo(MIMETYPE_VIDEO_HEVC) != null;

    public static boolean isAACHwDecodeSupport = CodecHelper.getDecoderInfo(MIMETYPE_AUDIO_AAC) != null;
    public static boolean isG711_ALAWHwDecodeSupport = CodecHelper.getDecoderInfo(MIMETYPE_AUDIO_G711_ALAW) != null;
    public static boolean isG711_MLAWHwDecodeSupport = CodecHelper.getDecoderInfo(MIMETYPE_AUDIO_G711_MLAW) != null;

}
