package com.selveno.sunnyscope.camera.swview;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * Native layout is handle, ssid, param, version. On 64-bit that is 8 + 64 + 48×16 + 64 = 904
 * bytes; on 32-bit it is 900.
 */
public class CameraHandle extends Structure {
    /**
     * 相机接口类句柄 C type : SViewWCam*
     */
    public SViewWCam.ByReference handle;
    /**
     * JNA sizes inline arrays from the Java array length. Replacing this array with one of another
     * length changes every later offset.
     */
    public byte[] ssid = new byte[64];
    /**
     * parameter array. index value: 0:auto-exposure mode;1:auto-white-balance(AWB) mode; 2:color effect;3:exposure
     * compensation;4:manual exposure enable;5:iso;6:brightness;7:contrast;8:sharpness;9:saturation;10:manual awb
     * enable;11:red gain;12:blue gain;13:awb on-off state;14:awb lock state;<br>
     * 15:wdr on-off;16:antiflicker;17:miracast status 18:night mode status 19:slowshutter 20:capture format 21:orien
     * --------- 22:cur_record_state [0]:record_state;[1]:cur_record_time;[2]:max_record_time 23:cur_play_state
     * [0]:play_state;[1]:file_cnt;[2]:cur_file_idx 24:high_fps 25:video_stabilization 26:dewarp 27:lens seirial
     * position; 28:horizontal deskew 29:ev parameter [0]: value;[1]: white_balance;[2]: backlight ;[3]: ev parameter
     * switch 30:cur definition 31:fps 32:video audio control [0]: audio control;[1]: file_number;[2]:segtime
     * --------- 34:cur_video_format 35:cur_video_format_sub --------- 36:cur_video_resolution
     * [0]:video_resolution;[1]:video_resolution_sub ----------- 37:main stream bitrate 38:main stream gop:I B P
     * Frames bitrate ----------- 39:sub stream bitrate 40:sub stream gop:I B P Frames bitrate
     *
     * Camera_Param[] C type : Camera_Param*
     */
    public Camera_Param[] param = new Camera_Param[48];
    public byte[] version = new byte[64];

    public CameraHandle() {
        super();
    }

    /**
     * @param handle 相机接口类句柄 C type : SViewWCam*<br>
     * @param param parameter array. index value: 0:auto-exposure mode;1:auto-white-balance(AWB) mode;
     * 2:color effect;3:exposure compensation;4:manual exposure enable;5:iso;6:brightness;7:contrast;8:sharpness;
     * 9:saturation;10:manual awb enable;11:red gain;12:blue gain;13:awb on-off state;14:awb lock state;<br>
     * 15:wdr on-off;16:antiflicker;17:miracast status 18:night mode status 19:slowshutter 20:capture format 21:orien
     * --------- 22:cur_record_state [0]:record_state;[1]:cur_record_time;[2]:max_record_time 23:cur_play_state
     * [0]:play_state;[1]:file_cnt;[2]:cur_file_idx 24:high_fps 25:video_stabilization 26:dewarp
     * 27:lens seirial position; 28:horizontal deskew 29:ev parameter [0]: value;[1]: white_balance;[2]: backlight
     * ;[3]: ev parameter switch 30:cur definition 31:fps 32:video audio control [0]: audio control;[1]: file_number;
     * [2]:segtime --------- 34:cur_video_format 35:cur_video_format_sub --------- 36:cur_video_resolution
     * [0]:video_resolution;[1]:video_resolution_sub ----------- 37:main stream bitrate 38:main stream gop:
     * I B P Frames bitrate ----------- 39:sub stream bitrate 40:sub stream gop:I B P Frames bitrate
     * Camera_Param[] C type : Camera_Param*
     */
    public CameraHandle(SViewWCam.ByReference handle, byte[] ssid, Camera_Param param[], byte[] version) {
        super();
        this.handle = handle;
        // Each array must keep its declared length, and a null argument fails here with
        // NullPointerException. The caller's array is kept, not copied, so later writes to it
        // change this structure.
        if ((ssid.length != this.ssid.length))
            throw new IllegalArgumentException("Wrong array size !");
        this.ssid = ssid;
        if ((param.length != this.param.length))
            throw new IllegalArgumentException("Wrong array size !");
        this.param = param;
        if ((version.length != this.version.length))
            throw new IllegalArgumentException("Wrong array size !");
        this.version = version;
    }

    /**
     * Maps the structure onto existing native memory. Fields keep their Java defaults until read()
     * is called.
     */
    public CameraHandle(Pointer peer) {
        super(peer);
    }

    protected List<String> getFieldOrder() {
        // JNA lays fields out in this list's order, and the list must name every public field.
        return Arrays.asList("handle", "ssid", "param", "version");
    }

    protected ByReference newByReference() {
        return new ByReference();
    }

    protected ByValue newByValue() {
        return new ByValue();
    }

    protected CameraHandle newInstance() {
        return new CameraHandle();
    }

    /**
     * A ByReference field or argument is passed as a pointer. ByValue, below, copies the whole
     * structure inline.
     */
    public static class ByReference extends CameraHandle implements Structure.ByReference {

    }

    public static class ByValue extends CameraHandle implements Structure.ByValue {

    }
}
