/*
 * Pairs a byte buffer with the count of valid bytes in it, and renders byte arrays as bracketed
 * lists for logging.
 */
package com.android.audio;

import java.nio.ByteBuffer;

public class AudioBuffer {
    public AudioBuffer(ByteBuffer mAudioBuf, int mDataLen) {
        this.mAudioBuf = mAudioBuf;
        this.mDataLen = mDataLen;
    }

    public int mDataLen;

    public ByteBuffer mAudioBuf;

    public static String bytes2String(byte[] bytes) {
        if (bytes == null)
            return "";

        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (byte b : bytes) {
            sb.append(Byte.toString(b));
            sb.append(",");
        }
        // The trailing comma plus ",]" yields ",," which the replace removes: bytes {1,2} give
        // "[1,2,,]" then "[1,2]", while an empty array stays "[,]".
        sb.append(",]");
        String r = sb.toString();
        r = r.replaceAll(",,", "");
        return r;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("AudioBuffer@[");
        buffer.append("mDataLen=");
        buffer.append(mDataLen);
        buffer.append(",");

        buffer.append("mAudioBuf=");
        // Prints the whole backing array, not only the first mDataLen bytes.
        buffer.append(bytes2String(mAudioBuf.array()));
        buffer.append("]");
        return buffer.toString();
    }
}
