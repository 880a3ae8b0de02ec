/*
 * Maps the media buffer passed to l_sdk_media_cb: a time count, a media data id, a version byte
 * and reserved fields, an inline l_frame_t_ header, a buffer descriptor with the same four fields
 * as l_buf_t_, and a struct holding one pointer. Every nested part is embedded inline, since none
 * is declared ByReference.
 */
package com.selveno.sunnyscope.camera.lsdk;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.Union;

import java.util.Arrays;
import java.util.List;

public class l_md_buf_t_ extends Structure {
    public static class ByReference extends l_md_buf_t_ implements Structure.ByReference {}
    public static class ByValue extends l_md_buf_t_ implements Structure.ByValue {}

    /// t.t - t.c; t -> time_t; t.c -> clock_t
    public int tc;
    public int md_id; /// media data id
    public byte ver;
    public byte resv1;
    public short resv2;

    public l_frame_t_ f_v1;
    public l_md_buf_t_.field2_struct field2;
    public l_md_buf_t_.field3_struct field3;

    public l_md_buf_t_() {
        super();
    }

    @Override
    protected List<String> getFieldOrder() {
        // JNA lays out memory in this order, so it must follow the native struct.
        return Arrays.asList(new String[]{"tc", "md_id", "ver", "resv1", "resv2", "f_v1", "field2", "field3"});
    }

    public l_md_buf_t_(int tc, int md_id, byte ver, byte resv1, short resv2, l_frame_t_ f_v1, l_md_buf_t_.field2_struct field2, l_md_buf_t_.field3_struct field3) {
        super();
        this.tc = tc;
        this.md_id = md_id;
        this.ver = ver;
        this.resv1 = resv1;
        this.resv2 = resv2;
        this.f_v1 = f_v1;
        this.field2 = field2;
        this.field3 = field3;
    }

    /**
     * Packs without padding and reads immediately: tc and md_id take 8 bytes and ver, resv1 and
     * resv2 take 4 more, so f_v1 begins at offset 12.
     */
    public l_md_buf_t_(Pointer peer) {
        super(peer, Structure.ALIGN_NONE);
        read();
    }

    public static class field3_struct extends Structure {
        public static class ByReference extends l_md_buf_t_.field3_struct implements Structure.ByReference {}
        public static class ByValue extends l_md_buf_t_.field3_struct implements Structure.ByValue {}

        public Pointer p_count;

        public field3_struct() {
            super();
        }

        @Override
        protected List<String> getFieldOrder() {
            return Arrays.asList(new String[]{"p_count"});
        }

        public field3_struct(Pointer p_count) {
            super();
            this.p_count = p_count;
        }
    }

    public static class field2_struct extends Structure {

        public static class ByReference extends l_md_buf_t_.field2_struct implements Structure.ByReference {}
        public static class ByValue extends l_md_buf_t_.field2_struct implements Structure.ByValue {}

        public Pointer p_buf;
        public int buf_len; /// l_buf_t_ buffer length
        public int start;   /// abs buf start offset
        public int end;     /// abs buf end offset

        public field2_struct() {
            super();
        }

        @Override
        protected List<String> getFieldOrder() {
            return Arrays.asList(new String[]{"p_buf", "buf_len", "start", "end"});
        }

        public field2_struct(Pointer p_buf, int buf_len, int start, int end) {
            super();
            this.p_buf = p_buf;
            this.buf_len = buf_len;
            this.start = start;
            this.end = end;
        }

        /**
         * Unlike the outer Pointer constructor, this one does not call read(), so its fields stay
         * unset until a read happens.
         */
        public field2_struct(Pointer peer) {
            super(peer, Structure.ALIGN_NONE);
        }
    }

    public static class l_frame_t__union extends Union {

        public abstract static class ByReference extends l_md_buf_t_.l_frame_t__union implements Structure.ByReference {}
        public abstract static class ByValue extends l_md_buf_t_.l_frame_t__union implements Structure.ByValue {}

        public l_frame_t_ f_v1;

        @Override
        protected List<String> getFieldOrder() {
            return Arrays.asList(new String[]{"f_v1"});
        }
    }
}
