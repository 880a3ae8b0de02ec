package com.torrovo;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Log;

/**
 * Looks up the platform's codecs. Used by ADDefines' static initializer, so nothing here throws.
 */
public class CodecHelper {
    private static final String TAG = "CodecHelper";

    /**
     * The platform's decoder for the MIME type, or null when it has none.
     */
    public static MediaCodecInfo getDecoderInfo(String mimeType) {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        return info;
                    }
                }
            }
        } catch (Throwable e) {
            Log.w(TAG, "getDecoderInfo " + mimeType + " failed: " + e);
        }
        return null;
    }

    /**
     * Video format ids lie below ADDefines.FORMAT_SEP, audio ones above it.
     */
    public static boolean isVideo(int format) {
        return format < ADDefines.FORMAT_SEP;
    }
}
