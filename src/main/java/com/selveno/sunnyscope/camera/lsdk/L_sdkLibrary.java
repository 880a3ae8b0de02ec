/*
 * Declares the JNA binding to the native l_sdk library: size and protocol constants, return and
 * type codes, the media callback type, and native functions for initialization, login, discovery,
 * decoding, media buffers and picture resizing. JNA maps each method to the native symbol of the
 * same name. A deprecated Pointer overload and its String, ByteBuffer or IntBuffer twin therefore
 * call the same function with different argument conversion. All calls go through INSTANCE.
 */
package com.selveno.sunnyscope.camera.lsdk;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;
import com.sun.jna.PointerType;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.ExecutionException;

public interface L_sdkLibrary extends Library{

    /**
     * 声明 l_sdk 库
     **/
    @SuppressWarnings("unused")
    static final String JNA_LIBRARY_NAME = "l_sdk";
    /**
     * These fields are set when the interface is first initialized, for example on the first use
     * of INSTANCE, and loading fails at that point if the l_sdk library cannot be found.
     */
    static final NativeLibrary JNA_NATIVE_LIB = NativeLibrary.getInstance(L_sdkLibrary.JNA_LIBRARY_NAME);
    static final L_sdkLibrary INSTANCE = Native.loadLibrary(L_sdkLibrary.JNA_LIBRARY_NAME, L_sdkLibrary.class);

    /**
     * 定义所有的类型
     **/
    public static class bool8 extends PointerType
    { public bool8(Pointer address) { super(address); } public bool8() { super(); } };
    /**
     * Like bool8, this wraps an address rather than a value: passing it hands native code a
     * pointer, and the no-argument constructor wraps a null pointer.
     */
    public static class uint8 extends PointerType
    { public uint8(Pointer address) { super(address); } public uint8() { super(); } };

    /**
     * 定义宏 和 常量
     **/
    static final int L_NET_MD_BUF = 64 * 1024; /* 64k buffer */
    /**
     * L_NET_MD_BUF above works out to 65536 bytes, sixteen times this minimum.
     */
    static final int L_NET_MIN_BUF = 4096;
    static final int L_NET_SMALL_HT_MAX = 1000;
    static final int L_NET_HT_MAX = 10000;
    static final int L_NET_LARGE_HT_MAX = 20000;
    static final int L_NET_TIME_OUT = 20 * 1000;
    static final int L_NET_TAIL        = 4;  /* l_buf_t_ reset mod temp tail bytes(4) */
    // JAVA 无法兼容 C++ 只会采用 INT 类型中定义
    static final int L_NSPP_VER = 1;
    static final int L_NSPP_FLAG = 0x00fa5a5f;

    /**
     * 定义枚举 和 常量
     **/
    interface l_sdk_err_t_
    {
        /// begin 0
        static final int L_SDK_ERR_END     = 0x0fff;
        /**
         * L_SDK_OK is zero, the value ShunLiThread2 compares its login result against; the other
         * codes here run from 1 to 6, below the 0x0fff end marker.
         */
        static final int L_SDK_OK          = 0x0000;
        static final int L_SDK_ERR_INIT    = 0x0001;
        static final int L_SDK_ERR_TIME_OUT = 0x0002;
        static final int L_SDK_ERR_PARAM   = 0x0003;
        static final int L_SDK_ERR_OPEN    = 0x0004;
        static final int L_SDK_ERR_NO_DATA = 0x0005;
        static final int L_SDK_ERR_REPEAT  = 0x0006;
    }

    /**
     * Protocol errors occupy 0x1000 to 0x7fff (4096 to 32767), above the 0x0fff (4095) end of the
     * general codes, so the two ranges cannot collide.
     */
    interface l_sdk_proto_err_t_
    {
        /// begin 0x1000 4096
        static final int L_SDK_PERR_B = 0x1000;
        static final int L_SDK_PERR_UNSUPPORT  = 0x1001;
        static final int L_SDK_PERR_NOTFOUND = 0x1002;
        static final int L_SDK_PERR_PARAM = 0x1003;
        static final int L_SDK_PERR_E = 0x7fff;
    }

    interface l_nspp_sub_proto_e_
    {
        static final int L_NSPP_MEDIA = 0;
        static final int L_NSPP_UPGRADE = 1;
        static final int L_NSPP_FTP = 2;
        static final int L_NSPP_SUB_P_END = 0x7fff;
    }

    interface l_nspp_type_e_
    {
        static final int L_NSPP_NULL = 0;
        static final int L_NSPP_MD = 1; /// media data
        static final int L_NSPP_TXT = 2;
        static final int L_NSPP_HEART = 14; /// heart beat
        static final int L_NSPP_END = 15;
    }

    interface l_nspp_opt_e_
    {
        static final int L_NSPP_F = 0;/// first
        static final int L_NSPP_B = 1;/// before
        static final int L_NSPP_C = 2;/// continue
        static final int L_NSPP_E = 3;/// end
    }

    /**
     * In decimal, the NSPP variants start at 20, local NSPP is 820, user protocols begin at 1000,
     * and the range ends at 32767.
     */
    interface l_net_protocol_e_
    {
        static final int L_NET_P_NULL = 0x0000;
        static final int L_NET_UNKNOWN = 0x0001;
        static final int L_NET_HTTP = 0x0002;
        static final int L_NET_RTSP = 0x0003;
        static final int L_NET_WS = 0x0004;
        static final int L_NET_HTTP_FLV = 0x0005;
        static final int L_NET_NSPP = 0x0014;
        static final int L_NET_NSPP_MULTICAST = 0x0015;
        static final int L_NET_NSPP_BROADCAST = 0x0016;
        static final int L_NET_NSPP_HTTP = 0x0017;
        static final int L_NET_NSPP_LOCAL = 0x0334;
        static final int L_NET_P_USER = 0x03e8;
        static final int L_NET_P_END = 0x7fff;
    }


    /**
     * A single-bit value, so it can be tested with a bitwise AND against a flags word.
     */
    interface l_net_flag_e_
    {
        static final int L_NET_WRITE = 0x0001;
    }


    /**
     * In decimal, L_NET_NO_P_ENV is 256 and L_NET_CONNECT is 3584; every value stays below the
     * 0x0fff (4095) end marker.
     */
    interface l_net_def_e_
    {
        static final int L_NET_OK = 0x0000;
        static final int L_NET_CLOSE = 0x0001;
        static final int L_NET_ERR = 0x0002;
        static final int L_NET_DISCONN = 0x0003;
        static final int L_NET_TIMEOUT = 0x0004;
        static final int L_NET_OUT_MEM = 0x0005;
        static final int L_NET_ERR_PROTO = 0x0006;
        static final int L_NET_ERR_REPEAT = 0x0007;
        static final int L_NET_NO_P_ENV = 0x0100;
        static final int L_NET_NO_PARSER = 0x0101;
        static final int L_NET_CONNECT = 0x0e00;
        static final int L_NET_DEF_END = 0x0fff;
    }

    /**
     * These are the codes that l_md_data_t_.type is annotated to hold; the values jump from 7 to
     * 41, so they cannot serve as a dense array index.
     */
    interface l_md_data_type_e_
    {
        static final int L_MDDT_NULL = 0; /**< NULL type */
        static final int L_MDDT_ARGB8888 = 1; /**< ARGB8888 packet */
        static final int L_MDDT_ARGB8888_SEPARATE = 2; /**< ARGB8888 separate */
        static final int L_MDDT_RGB888 = 3; /**< RGB888 packet */
        static final int L_MDDT_RGB888_SEPARATE = 4; /**< RGB888 separate */
        static final int L_MDDT_YUV420P = 5; /**< YUV420P packet */
        static final int L_MDDT_YUV420P_SEPARATE = 6; /**< YUV420P separate */
        static final int L_MDDT_ARGB1555 = 7; /**< ARGB1555 */
        static final int L_MDDT_ABGR8888 = 41;
        static final int L_MDDT_BGR888 = 43;
        static final int L_MDDT_RGBA8888 = 45;
        static final int L_MDDT_BGRA8888 = 47;
    }

    /**
     * 定义基本回调函数
     **/
    public static interface l_sdk_media_cb extends Callback{
        /**
         * JNA calls apply on whatever thread the native library uses, and maps the buffer argument
         * from a native pointer to an l_md_buf_t_. A registered implementation must stay strongly
         * reachable, because JNA does not keep callback objects alive;
         * ShunLiCallBack.globalCallBack is reached through a static field.
         */
        @SuppressWarnings("all")
        int apply(
                Pointer p_ud, /* user_data */
                int lid, /* login id */
                int mdt, /* media data type */
                int mdff, /* media data frame format */
                int cid, /* channel id */
                int siid, /* stream id */
                l_md_buf_t_ buf /* md buffer */
        ) throws IOException, ExecutionException, InterruptedException;
    }


    /**
     * 定义可调用方法 和 回调参数
     **/
    int l_sdk_init(String s);

    @Deprecated
    int l_sdk_init(Pointer pointer);

    /**
     * ShunLiThread2 calls this once, from its static block, with Pointer.NULL as the user data.
     */
    int l_sdk_md_add_listener(ByteBuffer byteBuffer, L_sdkLibrary.l_sdk_media_cb clistener, Pointer user_data);

    int l_sdk_md_remove_listener(ByteBuffer byteBuffer);

    @Deprecated
    int l_sdk_md_remove_listener(Pointer pointer);

    /**
     * JNA passes the String as a NUL-terminated C string, and ShunLiThread2 reads the login id
     * from the buffer's first element after the call.
     */
    int l_sdk_login(IntBuffer intBuffer, String s);

    int l_sdk_logout(int lid);

    int l_sdk_dec_open(int csid, String s);

    /**
     * JNA passes an array of Structure.ByReference as native memory holding one pointer per
     * element.
     */
    int l_sdk_md_get(
            int cid,
            int siid,
            int mdt,
            int mdff,
            l_md_buf_t_.ByReference[] a_p_buf);

    int l_sdk_dec_get_md_data(
            int csid,          /* clip stream id */
            l_md_data_t_.ByReference[] a_p_data
    );

    /**
     * The struct is passed by address, since JNA maps a plain Structure argument to a pointer to
     * its memory.
     */
    int l_sdk_dec_free_md_data(l_md_data_t_ data);


    /**
     * ShunLiThread2 passes dec_id, loginId, channel, idx and 0, in this parameter order.
     */
    int l_sdk_dec_bind(int csid, int cid, int lsid, int mdt, int mdff);

    /**
     * ShunLiThread2 calls this after l_sdk_logout when it tears a session down.
     */
    int l_sdk_dec_close(int csid);


    @Deprecated
    int l_sdk_md_add_listener(Pointer key, L_sdkLibrary.l_sdk_media_cb callback, Pointer userData);

    int l_sdk_discover_close();

    @Deprecated
    void l_sdk_free(Pointer pointer);

    void l_sdk_free(ByteBuffer byteBuffer);

    void l_sdk_quit();

    /**
     * bool8 is a PointerType, so this passes an address, or null for a default-constructed bool8.
     */
    int l_sdk_discover_run(bool8 bool8);

    @Deprecated
    int l_sdk_discover_open(Pointer pointer);

    int l_sdk_discover_open(String s);

    @Deprecated
    int l_sdk_dec_open(int csid, Pointer pointer);

    @Deprecated
    int l_sdk_discover_request(Pointer pointer, PointerByReference pointerByReference);

    /**
     * On return, getValue() on the PointerByReference gives the address the native side stored
     * there.
     */
    int l_sdk_discover_request(String s, PointerByReference pointerByReference);

    int l_sdk_discover_get_devs(PointerByReference pointerByReference);

    @Deprecated
    int l_sdk_login(IntByReference intByReference, Pointer pointer);

    int l_sdk_md_buf_add(l_md_buf_t_ l_md_buf_t_);

    int l_sdk_md_buf_sub(l_md_buf_t_ l_md_buf_t_);

    int l_sdk_md_clear(int cid, int siid, int mdt, int mdff);

    @Deprecated
    int l_sdk_md_get(int cid, int siid, int mdt, int mdff, PointerByReference pointerByReference);

    @Deprecated
    int l_sdk_dec_get_md_data(int csid, PointerByReference pointerByReference);

    int l_sdk_dec_unbind(int csid);

    @Deprecated
    int l_sdk_request(int lid, Pointer pointer, PointerByReference pointerByReference);

    int l_sdk_request(int lid, String s, PointerByReference pointerByReference);

    @Deprecated
    int l_sdk_picture_resize(Pointer pointer, int len, int mode, l_sdk_picture_frame_t_ l_sdk_picture_frame_t_, int w, int h);

    /**
     * JNA converts pt to a NUL-terminated byte string in its configured encoding before the call.
     */
    int l_sdk_picture_resize(String pt, int len, int mode, l_sdk_picture_frame_t_ frame, int w, int h);

    @Deprecated
    int l_sdk_picture_size(Pointer s, int w, int h, IntByReference nwFinal, IntByReference nhFinal);

    /**
     * The results come back through nw and nh, so each buffer needs at least one element.
     */
    int l_sdk_picture_size(String s, int w, int h, IntBuffer nw, IntBuffer nh);

    void l_sdk_picture_free(l_sdk_picture_frame_t_ l_sdk_picture_frame_t_);

}
