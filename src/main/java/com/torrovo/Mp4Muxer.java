package com.torrovo;

/**
 * Every entry point is a static native method, so the muxer keeps no state in Java objects.
 * isWorking() queries the native side.
 */
public class Mp4Muxer {
	static { System.loadLibrary("NetSDKExtra"); }

	/**
	 * Result codes: zero means success, and values from -4201 to -4210 mean failure.
	 */
	public static final int MP4MUXER_ERROR_NONE                 = 0;
    public static final int MP4MUXER_ERROR_INVALID_PARAM        = -4201;
    public static final int MP4MUXER_ERROR_NOT_INIT             = -4202;
    public static final int MP4MUXER_ERROR_IS_WORKING           = -4203;
    public static final int MP4MUXER_ERROR_OPEN_FILE_FAILED     = -4204;
    public static final int MP4MUXER_ERROR_NOT_IS_WORKING       = -4205;
    public static final int MP4MUXER_ERROR_WRITE_FAILED         = -4206;
    public static final int MP4MUXER_ERROR_OTHER                = -4210;
	
	//fileName, VideoStreamAttribute, AudioStreamAttribute,isWriteDtFrame
    public static native int start(String Filename, byte[] MP4StreamAttribute);
    
	// iTrackType 1 video 0 audio
	//buf<<4   = Info(Frametype)
	// 0x10 I帧
	// 0x20 P帧
	// 0x30 B帧
	// 0x40 DT帧	
	// 0x50 Dsp帧
	// 0x60 Talk帧
	//Info: OSD 附加信息
	public static native int write(int iTrackType, byte[] data, int Length,byte[] Info);
	
	public static native void stop();

	public static native boolean isWorking();
}
