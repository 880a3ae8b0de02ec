/*
 * Maps a native frame header: a small byte descriptor with a length, an 8-byte union holding
 * either image or audio details, then time, channel, index and a reserved int. The nested struct
 * and union sit inline, not behind pointers, because they are declared as plain types rather than
 * ByReference. No constructor here passes an alignment, so JNA's default alignment applies
 * throughout.
 */
package com.selveno.sunnyscope.camera.lsdk;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.Union;

import java.util.Arrays;
import java.util.List;

public class l_frame_t_ extends Structure {
    public static class ByReference extends l_frame_t_ implements Structure.ByReference {}
    public static class ByValue extends l_frame_t_ implements Structure.ByValue {}

    public field1_struct field1;

    public l_frame_t_.field2_union field2;
    public long time;
    public short chnn;
    public short idx;
    public int	resv2;

    public l_frame_t_() {
        super();
    }

    @Override
    protected List<String> getFieldOrder() {
        // JNA lays the fields out in this order, so it must match the native declaration.
        return Arrays.asList(new String[]{"field1", "field2", "time", "chnn", "idx", "resv2"});
    }

    public l_frame_t_(field1_struct field1, l_frame_t_.field2_union field2, long time, short chnn, short idx, int resv2) {
        super();
        this.field1 = field1;
        this.field2 = field2;
        this.time = time;
        this.chnn = chnn;
        this.idx = idx;
        this.resv2 = resv2;
    }

    /**
     * Unlike the Pointer constructors of l_buf_t_ and l_md_buf_t_, this one does not call read(),
     * so the fields keep Java defaults until read() runs.
     */
    public l_frame_t_(Pointer peer) {
        super(peer);
    }

    /**
     * Both members are 8 bytes: two ints for w and h, or two shorts plus an int for audio. JNA
     * writes only the member named by setType and leaves structure members unread unless setType
     * has named them. A union read from memory therefore needs setType before its members mean
     * anything.
     */
    public static class field2_union extends Union {
        public static class ByReference extends field2_union implements Structure.ByReference {}
        public static class ByValue extends field2_union implements Structure.ByValue {}

        /*image ex*/
        public l_frame_t_.field2_union.field1_struct field1;
        /*audio ex*/
        public l_frame_t_.field2_union.field2_struct field2;

        public field2_union() {
            super();
        }

        public field2_union(l_frame_t_.field2_union.field1_struct field1) {
            super();
            this.field1 = field1;
            this.setType(l_frame_t_.field2_union.field1_struct.class);
        }

        public field2_union(l_frame_t_.field2_union.field2_struct field2) {
            super();
            this.field2 = field2;
            this.setType(l_frame_t_.field2_union.field2_struct.class);
        }

        public field2_union(Pointer peer) {
            super(peer);
        }

        public static class field1_struct extends Structure {
            public static class ByReference extends l_frame_t_.field2_union.field1_struct implements Structure.ByReference {}
            public static class ByValue extends l_frame_t_.field2_union.field1_struct implements Structure.ByValue {}

            public int w;
            public int h;

            public field1_struct() {
                super();
            }

            @Override
            protected List<String> getFieldOrder() {
                return Arrays.asList(new String[]{"w", "h"});
            }

            public field1_struct(int w, int h) {
                super();
                this.w = w;
                this.h = h;
            }

            public field1_struct(Pointer peer) {
                super(peer);
            }
        }

        public static class field2_struct extends Structure {
            public static class ByReference extends l_frame_t_.field2_union.field2_struct implements Structure.ByReference {}
            public static class ByValue extends l_frame_t_.field2_union.field2_struct implements Structure.ByValue {}

            /**
             * Two 2-byte shorts put sample at offset 4, so this member is 8 bytes, the same size
             * as the image member.
             */
            public short track;
            public short bit_wide;
            /*l_audio_sample_e*/
            public int sample;

            public field2_struct() {
                super();
            }

            @Override
            protected List<String> getFieldOrder() {
                return Arrays.asList(new String[]{"track", "bit_wide", "sample"});
            }

            public field2_struct(short track, short bit_wide, int sample) {
                super();
                this.track = track;
                this.bit_wide = bit_wide;
                this.sample = sample;
            }

            public field2_struct(Pointer peer) {
                super(peer);
            }
        }
    }

    /**
     * Four bytes come first, so len starts at offset 4 and the struct is 8 bytes with no padding.
     */
    public static class field1_struct extends Structure {
        public static class ByReference extends l_frame_t_.field1_struct implements Structure.ByReference {}
        public static class ByValue extends l_frame_t_.field1_struct implements Structure.ByValue {}

        public byte size;
        public byte ver;
        public byte fmt;
        public byte v_type;
        public int len;

        public field1_struct() {
            super();
        }

        @Override
        protected List<String> getFieldOrder() {
            return Arrays.asList(new String[]{"size", "ver", "fmt", "v_type", "len"});
        }

        public field1_struct(byte size, byte ver, byte fmt, byte v_type, int len) {
            super();
            this.size = size;
            this.ver = ver;
            this.fmt = fmt;
            this.v_type = v_type;
            this.len = len;
        }

        public field1_struct(Pointer peer) {
            super(peer);
        }
    }
}
