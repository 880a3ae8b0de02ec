/*
 * Maps a native buffer descriptor as a pointer plus three ints: the total length and the absolute
 * start and end offsets.
 */
package com.selveno.sunnyscope.camera.lsdk;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class l_buf_t_ extends Structure {
    public static class ByReference extends l_buf_t_ implements Structure.ByReference {}
    public static class ByValue extends l_buf_t_ implements Structure.ByValue {}

    public Pointer p_buf;
    public int buf_len; /// l_buf_t_ buffer length
    public int start;       /// abs buf start offset
    public int end;          /// abs buf end offset
    public l_buf_t_() {
        super();
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList(new String[]{"p_buf", "buf_len", "start", "end"});
    }

    public l_buf_t_(Pointer p_buf, int buf_len, int start, int end) {
        super();
        this.p_buf = p_buf;
        this.buf_len = buf_len;
        this.start = start;
        this.end = end;
    }
    /**
     * Uses existing native memory, packed without padding, and reads all four fields at once.
     */
    public l_buf_t_(Pointer peer) {
        super(peer, Structure.ALIGN_NONE);
        read();
    }
}
