/*
 * Maps decoded media data: a type code annotated as l_md_data_type_e, a time, a clip width and
 * height, a union describing where the pixels live, and an inline l_buf_t_ for the data. The union
 * holds either three plane pointers with their pitches, one pointer with pitch_888, or one pointer
 * with pitch_8888. Nothing here selects the union member. Code reading a received value must call
 * setType on field2_union and read it again before its structure members hold data.
 */
package com.selveno.sunnyscope.camera.lsdk;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.Union;

import java.util.Arrays;
import java.util.List;

public class l_md_data_t_ extends Structure {
    public static class ByReference extends l_md_data_t_ implements Structure.ByReference {}
    public static class ByValue extends l_md_data_t_ implements Structure.ByValue {}

    /*l_md_data_type_e*/
    public int type;
    /**
     * A Java long maps to 8 native bytes here.
     */
    public long time;

    public l_md_data_t_.field1_struct field1_union;
    public l_md_data_t_.field2_union field2_union;
    /**
     * Embedded inline as a four-field buffer descriptor, not as a pointer to one.
     */
    public l_buf_t_ data;

    public l_md_data_t_() {
        super();
    }

    @Override
    protected List<String> getFieldOrder() {
        // The field order fixes the native layout, with type and time ahead of the dimensions, the
        // union and the buffer.
        return Arrays.asList(new String[]{"type", "time", "field1_union", "field2_union", "data"});
    }

    public l_md_data_t_(int type, long time, l_md_data_t_.field1_struct field1_union, l_md_data_t_.field2_union field2_union, l_buf_t_ data) {
        super();
        this.type = type;
        this.time = time;
        this.field1_union = field1_union;
        this.field2_union = field2_union;
        this.data = data;
    }

    /**
     * Packs without padding and reads at once: the int type fills bytes 0 to 3, so the long time
     * starts at offset 4 and field1_union at offset 12.
     */
    public l_md_data_t_(Pointer peer) {
        super(peer, Structure.ALIGN_NONE);
        read();
    }

    public static class field1_struct extends Structure {
        public static class ByReference extends l_md_data_t_.field1_struct implements Structure.ByReference {}
        public static class ByValue extends l_md_data_t_.field1_struct implements Structure.ByValue {}

        /*clip shape, out clip shape*/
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
            super(peer, Structure.ALIGN_NONE);
        }
    }

    /**
     * JNA sizes the union by its largest member, and when reading it fills a structure member only
     * after setType names that member.
     */
    public static class field2_union extends Union {

        public static class ByReference extends l_md_data_t_.field2_union implements Structure.ByReference {}
        public static class ByValue extends l_md_data_t_.field2_union implements Structure.ByValue {}

        public l_md_data_t_.field2_union.field1_struct field1;
        public l_md_data_t_.field2_union.field2_struct field2;
        public l_md_data_t_.field2_union.field3_struct field3;

        public field2_union() {
            super();
        }

        /**
         * Each typed constructor records its member with setType, so writing the enclosing struct
         * writes that member's bytes.
         */
        public field2_union(l_md_data_t_.field2_union.field1_struct field1) {
            super();
            this.field1 = field1;
            this.setType(l_md_data_t_.field2_union.field1_struct.class);
        }

        public field2_union(l_md_data_t_.field2_union.field2_struct field2) {
            super();
            this.field2 = field2;
            this.setType(l_md_data_t_.field2_union.field2_struct.class);
        }

        public field2_union(l_md_data_t_.field2_union.field3_struct field3) {
            super();
            this.field3 = field3;
            this.setType(l_md_data_t_.field2_union.field3_struct.class);
        }

        /**
         * Does not read, so the fields fill only after read() runs on this union or on the
         * enclosing struct.
         */
        public field2_union(Pointer peer) {
            super(peer, Structure.ALIGN_NONE);
        }

        public static class field1_struct extends Structure {
            public static class ByReference extends l_md_data_t_.field2_union.field1_struct implements Structure.ByReference {}
            public static class ByValue extends l_md_data_t_.field2_union.field1_struct implements Structure.ByValue {}
            /**
             * Each of the three planes has its own pointer followed by its own pitch.
             */
            public Pointer p_y;
            public int pitch_y;
            public Pointer p_u;
            public int pitch_u;
            public Pointer p_v;
            public int pitch_v;

            public field1_struct() {
                super();
            }

            @Override
            protected List<String> getFieldOrder() {
                return Arrays.asList(new String[]{"p_y", "pitch_y", "p_u", "pitch_u", "p_v", "pitch_v"});
            }

            public field1_struct(Pointer p_y, int pitch_y, Pointer p_u, int pitch_u, Pointer p_v, int pitch_v) {
                super();
                this.p_y = p_y;
                this.pitch_y = pitch_y;
                this.p_u = p_u;
                this.pitch_u = pitch_u;
                this.p_v = p_v;
                this.pitch_v = pitch_v;
            }

            public field1_struct(Pointer peer) {
                super(peer, Structure.ALIGN_NONE);
            }
        }

        public static class field2_struct extends Structure {
            public static class ByReference extends l_md_data_t_.field2_union.field2_struct implements Structure.ByReference {}
            public static class ByValue extends l_md_data_t_.field2_union.field2_struct implements Structure.ByValue {}

            /**
             * The pointer slot comes first, then pitch_888.
             */
            public l_md_data_t_.field2_union.field2_struct.field1_union field1;
            public int pitch_888;

            public field2_struct() {
                super();
            }

            @Override
            protected List<String> getFieldOrder() {
                return Arrays.asList(new String[]{"field1", "pitch_888"});
            }

            public field2_struct(l_md_data_t_.field2_union.field2_struct.field1_union field1, int pitch_888) {
                super();
                this.field1 = field1;
                this.pitch_888 = pitch_888;
            }


            public field2_struct(Pointer peer) {
                super(peer, Structure.ALIGN_NONE);
            }

            public static class field1_union extends Union {

                public static class ByReference extends l_md_data_t_.field2_union.field2_struct.field1_union implements Structure.ByReference {}
                public static class ByValue extends l_md_data_t_.field2_union.field2_struct.field1_union implements Structure.ByValue {}

                /**
                 * p_rgb and p_bgr share one slot in the union, and JNA reads Pointer members
                 * without needing setType, so after a read both hold the same address.
                 */
                public Pointer p_rgb;

                public Pointer p_bgr;

                public field1_union() {
                    super();
                }

                /**
                 * Sets both names to the same pointer and marks a Pointer member active, so a
                 * write stores that one address whichever name is used.
                 */
                public field1_union(Pointer p_rgb_or_p_bgr) {
                    super();
                    this.p_rgb = p_rgb_or_p_bgr;
                    this.p_bgr = p_rgb_or_p_bgr;
                    this.setType(Pointer.class);
                }
            }
        }

        public static class field3_struct extends Structure {
            public static class ByReference extends l_md_data_t_.field2_union.field3_struct implements Structure.ByReference {}
            public static class ByValue extends l_md_data_t_.field2_union.field3_struct implements Structure.ByValue {}

            public l_md_data_t_.field2_union.field3_struct.field1_union field1;
            /**
             * Same shape as field2_struct: one pointer slot followed by pitch_8888.
             */
            public int pitch_8888;

            public field3_struct() {
                super();
            }

            @Override
            protected List<String> getFieldOrder() {
                return Arrays.asList(new String[]{"field1", "pitch_8888"});
            }

            public field3_struct(l_md_data_t_.field2_union.field3_struct.field1_union field1, int pitch_8888) {
                super();
                this.field1 = field1;
                this.pitch_8888 = pitch_8888;
            }

            public field3_struct(Pointer peer) {
                super(peer, Structure.ALIGN_NONE);
            }

            public static class field1_union extends Union {

                public static class ByReference extends l_md_data_t_.field2_union.field3_struct.field1_union implements Structure.ByReference {}
                public static class ByValue extends l_md_data_t_.field2_union.field3_struct.field1_union implements Structure.ByValue {}

                /**
                 * The four names share one pointer slot, so after a read all four hold the same
                 * address.
                 */
                public Pointer p_argb;
                public Pointer p_abgr;
                public Pointer p_rgba;
                public Pointer p_bgra;

                public field1_union() {
                    super();
                }

                /**
                 * Fills all four names with one address and marks a Pointer member active for
                 * writing.
                 */
                public field1_union(Pointer p_argb_or_p_abgr_or_p_rgba_or_p_bgra) {
                    super();
                    this.p_argb = p_argb_or_p_abgr_or_p_rgba_or_p_bgra;
                    this.p_abgr = p_argb_or_p_abgr_or_p_rgba_or_p_bgra;
                    this.p_rgba = p_argb_or_p_abgr_or_p_rgba_or_p_bgra;
                    this.p_bgra = p_argb_or_p_abgr_or_p_rgba_or_p_bgra;
                    this.setType(Pointer.class);
                }

            }
        }
    }
}
