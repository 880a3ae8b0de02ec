/*
 * Declares the JNA binding to the native SViewWCam library: constants that name buffer formats,
 * play and work modes, parameter ids and event codes; Structure classes that mirror the library's
 * C records; three callback interfaces the native side calls back into; and the native functions,
 * which JNA binds by method name. Init returns a Pointer of the kind the other calls take as
 * phandle. The monitor functions register the device and parameter callbacks. Frame data reaches
 * Java through SV_WCAM_PROC together with a by-value sFrameInfo.
 */
package com.selveno.sunnyscope.camera.swview;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.List;

public interface SViewWCamLibrary extends Library {
    public static final String JNA_LIBRARY_NAME = "SViewWCam";
    /**
     * Both fields are built when the interface is first initialized, so a library that cannot be
     * loaded shows up then as an error during class initialization. JNA maps the bare name to the
     * platform's file naming, for example SViewWCam.dll or libSViewWCam.so.
     */
    public static final NativeLibrary JNA_NATIVE_LIB = NativeLibrary.getInstance(SViewWCamLibrary.JNA_LIBRARY_NAME);
    SViewWCamLibrary INSTANCE = Native.loadLibrary(SViewWCamLibrary.JNA_LIBRARY_NAME, SViewWCamLibrary.class);
    public static final int SVIEW_WIFICAM_MAX = 64;

    /**
     * RGB24 packs 3 bytes per pixel, so a 640-pixel row is 1920 bytes. YUV420P stores a full-size
     * luma plane followed by two quarter-size chroma planes, 1.5 bytes per pixel, so a 640x480
     * frame is 460800 bytes.
     */
    public interface BUF_FORMAT {
        public static final int RGB24 = 0;
        public static final int YUV420P = 1;
    }

    public interface PLAYMODE {
        public static final int _NORMAL = 0;
        public static final int _SAMLL = 1;
        public static final int _BIG = 2;
    }

    public interface WORKMODE {
        public static final int AP = 0;
        public static final int STA = 1;
    }

    /**
     * Ids run from 0 to 43 with no gaps. They are the int paraId values that SViewWCam_GetPara and
     * SViewWCam_SetPara take.
     */
    public interface SVWCAM_PARAM {
        public static final int _HUE = 0;
        public static final int _SATURATION = 1;
        public static final int _BRIGHTNESS = 2;
        public static final int _CONTRAST = 3;
        public static final int _MONOCHROME = 4;
        public static final int _HFLIP = 5;
        public static final int _VFLIP = 6;
        public static final int _SHARPNESS = 7;

        public static final int _AUTO_EXPOSURE_STATE = 8;
        public static final int _AUTO_EXPOSURE_TIME = 9;
        public static final int _AUTO_EXPOSURE_TARGET = 10;
        public static final int _AUTO_EXPOSURE_GAIN = 11;

        public static final int _AUTO_EXPOSURE_FLICKER = 12;
        public static final int _WB_AUTO = 13;
        public static final int _TEMP = 14;
        public static final int _WB_ONCE = 15;
        public static final int _RED_GAIN = 16;
        public static final int _BLUE_GAIN = 17;
        public static final int _GREEN_GAIN = 18;


        public static final int _FRAMERATE = 19;
        public static final int _CHANNEL = 20;
        public static final int _BATTERY = 21;
        public static final int _STREAM_SIZE = 22;
        public static final int _START_COUNT = 23;


        public static final int _RESOLUTION = 24;
        public static final int _ETH = 25;
        public static final int _AP = 26;
        public static final int _STA = 27;
        public static final int _UVC = 28;
        public static final int _SD = 29;
        public static final int _USB = 30;
        public static final int _SD_LIST = 31;
        public static final int _CAPTURE = 32;
        public static final int _AWBCHECKMODE = 33;
        public static final int _WBGAIN = 34;
        public static final int _MULTICAST = 35;
        public static final int _AF = 36;
        public static final int _WBROI = 37;
        public static final int _TWO_STREAM = 38;
        public static final int _SWITCH_WORKMODE = 39;
        public static final int _TELNET = 40;
        public static final int _FTP = 41;
        public static final int _SERIAL_NUMBER = 42;
        public static final int _CONCURRENCY_MODE = 43;
    }

    public interface SVWCAM_EVENT {
        public static final int _CAMERALISTCHANGE = 0;
        public static final int _DEBUG_TIME = 1;
        public static final int _UPDATE_CAMERA = 2;
        public static final int _DISCONNENT_SERVER = 3;
        public static final int _DECODE_TIMEOUT = 4;
        public static final int _BROADCAST_SENDTO_ERROR = 5;
        public static final int _BROADCAST_SENDTO_SUCESS = 6;
        public static final int _BROADCAST_SETOPT_ERROR = 7;
        public static final int _DECODELIST_FULL = 8;
        public static final int _RTP_SEND_SLOW = 9;
    }

    /**
     * Two ints followed by two inline arrays of 8 ints, 72 bytes in all. The order in
     * getFieldOrder is the native layout, so reordering it misreads every field after the change.
     */
    public class Camera_Resolution extends Structure {
        public int resolution_count;
        public int resolution_index;
        public int[] resolution_width = new int[8];
        public int[] resolution_height = new int[8];

        public Camera_Resolution() {
            super();
        }

        protected List<String> getFieldOrder() {
            return Arrays.asList("resolution_count", "resolution_index", "resolution_width", "resolution_height");
        }

        /**
         * Each array must have exactly 8 elements, because JNA sizes the native record from the
         * field's array length. The caller's arrays are stored, not copied, so later changes to
         * them alter what the next write to native memory sends.
         */
        public Camera_Resolution(int resolution_count, int resolution_index, int[] resolution_width, int[] resolution_height) {
            super();
            this.resolution_count = resolution_count;
            this.resolution_index = resolution_index;
            if ((resolution_width.length != this.resolution_width.length))
                throw new IllegalArgumentException("Wrong array size !");
            this.resolution_width = resolution_width;
            if ((resolution_height.length != this.resolution_height.length))
                throw new IllegalArgumentException("Wrong array size !");
            this.resolution_height = resolution_height;
        }

        /**
         * Maps the structure onto the memory at peer instead of allocating its own; fields stay at
         * their defaults until read() loads them.
         */
        public Camera_Resolution(Pointer peer) {
            super(peer);
        }

        /**
         * As a parameter or field, this variant is passed as a pointer to the record, while
         * ByValue copies the record's bytes.
         */
        public static class ByReference extends Camera_Resolution implements Structure.ByReference {

        }

        public static class ByValue extends Camera_Resolution implements Structure.ByValue {

        }
    }

    /**
     * The layout comes from the FieldOrder annotation rather than an override. data_length is a
     * fixed 8-byte Java long, while the NativeLong fields follow the platform's C long: 4 bytes on
     * Windows, 8 on 64-bit Unix-like systems. Inside this interface the simple name resolves to
     * this nested type, not the top-level sFrameInfo, so SV_WCAM_PROC receives this one.
     */
    @Structure.FieldOrder({"lost_frames", "lost_skip_frames", "lost_and_valid_frames", "lost_packets", "lost_and_valid_packets", "data_length", "RecTimeStamp", "FrameAfterTimeStamp", "DecodeBeforeTimeStamp", "DecodeAfterTimeStamp", "DisplayBeforeTimeStamp"})
    public class sFrameInfo extends Structure {
        public NativeLong lost_frames;
        public NativeLong lost_skip_frames;
        public NativeLong lost_and_valid_frames;
        public NativeLong lost_packets;
        public NativeLong lost_and_valid_packets;
        public long data_length;
        public NativeLong RecTimeStamp;
        public NativeLong FrameAfterTimeStamp;
        public NativeLong DecodeBeforeTimeStamp;
        public NativeLong DecodeAfterTimeStamp;
        public NativeLong DisplayBeforeTimeStamp;

        public static class ByReference extends sFrameInfo implements Structure.ByReference {

        }

        public static class ByValue extends sFrameInfo implements Structure.ByValue {

        }
    }

    /**
     * Five ints, 20 bytes. SViewWCam_GetSDKVersion returns it by value, so JNA copies the native
     * result into a new Java object.
     */
    @Structure.FieldOrder({"year", "month", "day", "hour", "minute"})
    public class SDK_Version extends Structure {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int minute;

        public static class ByValue extends SDK_Version implements Structure.ByValue {

        }
    }

    /**
     * Two shorts and then two ints make 12 bytes with no padding, since both ints start on a
     * 4-byte boundary. Camera_Device embeds this nested type inline, not the top-level VERSION.
     */
    public class VERSION extends Structure {
        public short Chip_manufacturers;
        public short Chip_type;
        public int Sensor_type;
        public int Soft_version;

        public VERSION() {
            super();
        }

        protected List<String> getFieldOrder() {
            return Arrays.asList("Chip_manufacturers", "Chip_type", "Sensor_type", "Soft_version");
        }

        public VERSION(short Chip_manufacturers, short Chip_type, int Sensor_type, int Soft_version) {
            super();
            this.Chip_manufacturers = Chip_manufacturers;
            this.Chip_type = Chip_type;
            this.Sensor_type = Sensor_type;
            this.Soft_version = Soft_version;
        }

        public VERSION(Pointer peer) {
            super(peer);
        }
    }

    /**
     * Four ints, 16 bytes, so each 48-element param array below takes 768 bytes inline.
     */
    public class Camera_Param extends Structure {
        public int cur_value;
        public int default_value;
        public int range_min;
        public int range_max;

        public Camera_Param() {
            super();
        }

        protected List<String> getFieldOrder() {
            return Arrays.asList("cur_value", "default_value", "range_min", "range_max");
        }

        public Camera_Param(int cur_value, int default_value, int range_min, int range_max) {
            super();
            this.cur_value = cur_value;
            this.default_value = default_value;
            this.range_min = range_min;
            this.range_max = range_max;
        }

        public Camera_Param(Pointer peer) {
            super(peer);
        }

        public static class ByReference extends Camera_Param implements Structure.ByReference {

        }

        public static class ByValue extends Camera_Param implements Structure.ByValue {

        }
    }

    /**
     * Inline arrays keep their declared sizes in native memory, so the record is the pointer plus
     * 64 + 768 + 64 bytes. Resizing any array here shifts every later field.
     */
    @Structure.FieldOrder({"handle", "ssid", "param", "version"})
    public class CameraHandle extends Structure {
        public Pointer handle;
        public byte[] ssid = new byte[64];
        public Camera_Param[] param = new Camera_Param[48];
        public byte[] version = new byte[64];
    }

    /**
     * Byte arrays of 64, 128, 32, 64 and 64 bytes plus one byte give 353 bytes, with no padding
     * since every field is byte-aligned.
     */
    public class STA_INFO extends Structure {
        public byte[] ssid = new byte[64];    //SSID to be used in IEEE 802.11 management
        public byte[] psk = new byte[128];    //PSK (pre-shared key) for WPA-PSK ASCII passphrase.
        public byte[] proto = new byte[32];
        public byte[] key_mgmt = new byte[64];
        public byte[] group = new byte[64];
        public byte scan_ssid;

        public STA_INFO() {
            super();
        }

        protected List<String> getFieldOrder() {
            return Arrays.asList("ssid", "psk", "proto", "key_mgmt", "group", "scan_ssid");
        }

        /**
         * Each array must match its field's length exactly, so text shorter than a field has to be
         * placed in a full-size array first; a 10-byte SSID, for example, goes into a 64-byte
         * array.
         */
        public STA_INFO(byte[] ssid, byte[] psk, byte[] proto, byte[] key_mgmt, byte[] group, byte scan_ssid) {
            super();
            if ((ssid.length != this.ssid.length))
                throw new IllegalArgumentException("Wrong array size !");
            this.ssid = ssid;
            if ((psk.length != this.psk.length))
                throw new IllegalArgumentException("Wrong array size !");
            this.psk = psk;
            if ((proto.length != this.proto.length))
                throw new IllegalArgumentException("Wrong array size !");
            this.proto = proto;
            if ((key_mgmt.length != this.key_mgmt.length))
                throw new IllegalArgumentException("Wrong array size !");
            this.key_mgmt = key_mgmt;
            if ((group.length != this.group.length))
                throw new IllegalArgumentException("Wrong array size !");
            this.group = group;
            this.scan_ssid = scan_ssid;
        }

        // The peer pointer is ignored; the structure allocates its own memory.
        public STA_INFO(Pointer peer) {
            super();
        }
    }

    public class SSID_Name extends Structure {
        public byte[] name = new byte[256];

        public SSID_Name() {
            super();
        }

        protected List<String> getFieldOrder() {
            return Arrays.asList("name");
        }

        /**
         * Any length other than 256 is rejected, so shorter names have to be placed in a full
         * 256-byte array.
         */
        public SSID_Name(byte[] name) {
            super();
            if ((name.length != this.name.length))
                throw new IllegalArgumentException("Wrong array size !");
            this.name = name;
        }

        // The peer pointer is ignored; the structure allocates its own memory.
        public SSID_Name(Pointer peer) {
            super();
        }
    }

    /**
     * Holds fixed-size text fields, the 12-byte nested VERSION and the 48-entry parameter table.
     * The NativeLong timestamp changes size between platforms, so the record's total size and the
     * offset of cameramodel do too.
     */
    @Structure.FieldOrder({"ssid", "sn", "model", "firmware_version", "pcb_version", "addr", "url", "workstate", "functionmode", "param", "timestamp", "cameramodel"})
    public class Camera_Device extends Structure {
        public byte[] ssid = new byte[64];
        public byte[] sn = new byte[32];
        public byte[] model = new byte[32];
        public VERSION firmware_version;
        public byte[] pcb_version = new byte[40];
        public byte[] addr = new byte[32];
        public byte[] url = new byte[64];
        public int workstate;
        public int functionmode;
        public Camera_Param[] param = new Camera_Param[48];
        public NativeLong timestamp;
        public byte[] cameramodel = new byte[64];
    }

    /**
     * JNA calls invoke from a native thread. The Java callback object must stay reachable for as
     * long as the library may call it, or the garbage collector can free its native stub.
     */
    public interface SV_WCAM_CAMERA_DEVICE_EVENT extends Callback {
        void invoke(Pointer wcamhandle, int state);
    }

    public interface SV_WCAM_CAMERA_PARA_EVENT extends Callback {
        /**
         * The parameter record arrives as a by-value copy, so changing its fields does not touch
         * native memory.
         */
        void invoke(Pointer wcamhandle, int paraID, Camera_Param.ByValue param, Pointer user_data);
    }

    public interface SV_WCAM_PROC extends Callback {
        /**
         * buffer and cpuBuffer are raw Pointers with no length attached, so any read from them has
         * to be sized from width, height, pitch and the chosen buffer format.
         */
        int invoke(Pointer wcamhandle, Pointer buffer, Pointer cpuBuffer, int width, int height, int pitch, sFrameInfo.ByValue fmi);
    }

    public int SViewWCam_Capture(Pointer phandle, ByteBuffer RGBbuffer);

    /**
     * JNA passes a Structure array as one native block, so the array has to be contiguous, as one
     * built with Structure.toArray is.
     */
    public int SViewWCam_GetCameraDeviceList(Camera_Device[] device, IntBuffer deviceCount);

    public Pointer SViewWCam_GetCameraFunctionInformation(Pointer phandle);

    public int SViewWCam_GetCameraVersion(Pointer phandle, ByteBuffer out_version);

    public int SViewWCam_GetPara(Pointer phandle, int paraId, Camera_Param cam_param, ByteBuffer valueStr);

    public int SViewWCam_GetResolution(Pointer phandle, Camera_Resolution resolution);

    public SDK_Version.ByValue SViewWCam_GetSDKVersion();

    /**
     * The returned Pointer is the handle type the other calls take as phandle. Per the callback
     * rule above, proc must stay reachable while frames can arrive.
     */
    public Pointer SViewWCam_Init(ByteBuffer phandle, SV_WCAM_PROC proc, Pointer user_data);

    public int SViewWCam_InitCameraDeviceMonitor(SV_WCAM_CAMERA_DEVICE_EVENT device_event, SV_WCAM_CAMERA_PARA_EVENT param_event, Pointer user_data);

    /**
     * JNA converts ip_addr into a temporary NUL-terminated C string that lives only for the
     * duration of this call.
     */
    public int SViewWCam_InitCameraDeviceMonitorByIp(SV_WCAM_CAMERA_DEVICE_EVENT device_event, SV_WCAM_CAMERA_PARA_EVENT param_event, Pointer user_data, String ip_addr);

    public int SViewWCam_Play(Pointer phandle, int playMode);

    public int SViewWCam_SetBufFormat(Pointer phandle, int bufFormat);

    public int SViewWCam_SetDecodeThreadCount(Pointer phandle, int count);

    /**
     * JNA passes the Java boolean as a 4-byte native int, 1 or 0.
     */
    public int SViewWCam_SetPara(Pointer phandle, int paraId, int value, boolean send_to_camera);

    /**
     * Any Structure.ByValue is accepted, so the compiler does not check that the passed record
     * matches the native layout. JNA copies its bytes onto the call.
     */
    public int SViewWCam_SetSsid(Pointer phandle, Structure.ByValue ssid);

    public int SViewWCam_SetWorkMode(Pointer phandle, int workMode, Structure.ByValue staInfo);

    /**
     * A ByteBuffer gets no string conversion, so the native side receives exactly the bytes the
     * buffer holds, including or lacking a terminating zero.
     */
    public int SViewWCam_StartRecord(Pointer phandle, ByteBuffer filename, int recordTime);

    public int SViewWCam_Stop(Pointer phandle);

    public int SViewWCam_StopRecord(Pointer phandle);

    public int SViewWCam_Uninit(Pointer phandle);

    public int SViewWCam_UninitCameraDeviceMonitor();
}
