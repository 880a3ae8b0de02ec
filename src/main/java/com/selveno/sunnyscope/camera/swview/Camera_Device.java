package com.selveno.sunnyscope.camera.swview;

import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * Layout follows getFieldOrder, not declaration order, so firmware_version sits right after model
 * in native memory. The 48-element param array takes 48 × 16 = 768 bytes.
 */
public class  Camera_Device extends Structure {
	/**
	 * udid<br>
	 * C type : char[64]
	 */
	public byte[] ssid = new byte[64];
	/**
	 * 序列号<br>
	 * C type : char[32]
	 */
	public byte[] sn = new byte[32];
	/**
	 * 型号<br>
	 * C type : char[32]
	 */
	public byte[] model = new byte[32];
	/**
	 * 硬件版本<br>
	 * C type : char[40]
	 */
	public byte[] pcb_version = new byte[40];
	/**
	 * dns addr<br>
	 * C type : char[32]
	 */
	public byte[] addr = new byte[32];
	/**
	 * dns url<br>
	 * C type : char[64]
	 */
	public byte[] url = new byte[64];
	/**
	 * 工作状态<br>
	 * 0代表空闲状态，1代表在预览或视频中，2U盘升级，3抓拍中<br>
	 * C type : int32_t
	 */
	public int workstate;
	/**
	 * 功能模式: 0：视频 1：抓拍模式 2：延时录像模式 3：慢动作模式<br>
	 * C type : int32_t
	 */
	public int functionmode;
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
	 * Frames bitrate ----------- 39:sub stream bitrate 40:sub stream gop:I B P Frames bitrate<br>
	 * Camera_Param[] C type : Camera_Param*
	 */
	public Camera_Param[] param = new Camera_Param[48];
	/**
	 * 保存时间戳:如果camera在机器上，则等于0<br>
	 * C type : time_t
	 */
	public NativeLong timestamp;
	/**
	 * 相机型号<br>
	 * Vsphere:v;;Siren:s;Vsphere_lite:l;Siren_Pro:p;Siren_Lite:i<br>
	 * C type : char[64]
	 */
	public byte[] cameramodel = new byte[64];
	/**
	 * 固件版本<br>
	 */
	public VERSION firmware_version;
	public Camera_Device() {
		super();
	}
	protected List<String> getFieldOrder() {
		// This list must name every public field. Offsets of everything after firmware_version
		// depend on the size of that nested structure. timestamp is a NativeLong: 4 bytes on
		// 32-bit platforms and Windows, 8 on 64-bit Unix-like ones. The offset of cameramodel
		// therefore differs by platform.
		return Arrays.asList("ssid", "sn", "model", "firmware_version", "pcb_version", "addr", "url", "workstate", "functionmode", "param", "timestamp", "cameramodel");
	}
	/**
	 * Maps onto existing native memory; fields stay at their defaults until read() is called.
	 */
	public Camera_Device(Pointer peer) {
		super(peer);
	}
	protected Camera_Device.ByReference newByReference() {
		return new Camera_Device.ByReference();
	}
	protected Camera_Device.ByValue newByValue() {
		return new Camera_Device.ByValue();
	}
	protected Camera_Device newInstance() {
		return new Camera_Device();
	}
	public static class ByReference extends Camera_Device implements Structure.ByReference {
		
	};
	public static class ByValue extends Camera_Device implements Structure.ByValue {
		
	};
}
