/*
 * Java side of the native NetSDKJNI library: the class loads it once, and getInstance creates one
 * shared object and runs the native init on the call that creates it. Callers log in with LoginDev
 * to get a device handle and pass that handle to the config, control, upgrade and playback
 * natives. SetDevConfig and SystemControl turn Java strings into GB2312 byte buffers padded with
 * four zero bytes before calling their private natives. Native code calls back into the four
 * private CallBackJNI methods, which forward to the registered IDirectConnectCB or return -1 when
 * none is set.
 */
package ipc.android.sdk.impl;

public class FunclibAgent {
	static {
		// Runs when the class is first loaded, before any native method can be called; if the
		// library can't be found the load throws UnsatisfiedLinkError and none of the natives
		// work.
		System.loadLibrary("NetSDKJNI");
	}
	private static FunclibAgent sFunclibAgent = null;
	private FunclibAgent() {
	}
	/**
	 * Native init runs only on the call that creates the instance; later calls return the same
	 * object and skip init.
	 */
	public static FunclibAgent getInstance() {
		if (sFunclibAgent == null) {
			sFunclibAgent = new FunclibAgent();
			sFunclibAgent.init();
		}
		return sFunclibAgent;
	}
	
	/**
	 * Stays null until setIDirectConnectCB is called, and until then every callback from native
	 * code returns -1 without decoding its data.
	 */
	private IDirectConnectCB m_directConnectCB = null;
	public interface IDirectConnectCB {
		int StatusEvent(long DevHandle, int DevId, String Info);
		int AUXResponse(long DevHandle, int DevId, String Info);
		int RealData(long DevHandle, int DataRef, byte[] buffer, int length, int streamno, int frametype);
		int ReplayData(long DevHandle, int DataRef, byte[] buffer, int length, int streamno, int frametype);
	}
	public void setIDirectConnectCB(IDirectConnectCB cb) {
		m_directConnectCB = cb;
	}
	public void release() {
		StopAllRealPlay();
		LogoutAll();
	}
	public void release2() {
		StopAllRealPlay();
		LogoutAll();
		// Does the same as release and adds Cleanup. sFunclibAgent is not reset, so a later
		// getInstance returns this same object without calling init again.
		Cleanup();
	}
	
	//此处的cmd为Defines中的CMD_
	public native long LoginDev(String ip, int port, String username, String password);
	public native int LogOutDev(long DevHandle);
	public native int LogoutAll();
	public native int GetDevConfig(long DevHandle, int cmd);
	private native int SetDevConfig1(long DevHandle, int cmd, byte[] buffer);
	public int SetDevConfig(long DevHandle, int cmd, String buffer) {
		byte[] bStringArray = null;
		try {
			if (buffer != null) {
				bStringArray = buffer.getBytes();
			}
			
			// Re-encodes as GB2312. If this throws, bStringArray keeps the default-charset bytes
			// from above with no zero padding; characters GB2312 cannot map are replaced rather
			// than throwing.
			byte[] buffer_new = buffer.getBytes("gb2312");
			
			// GB2312 bytes followed by 4 zero bytes
			int size = buffer_new.length + 4;
			// Java zero-fills new arrays, so the last four bytes stay 0. For example "abc" gives 3
			// bytes and a 7-byte array.
			bStringArray = new byte[size];
			System.arraycopy(buffer_new, 0, bStringArray, 0, buffer_new.length);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this.SetDevConfig1(DevHandle, cmd, bStringArray);
	}
	public native int ReplayControl(long DevHandle, long cmd, long para);
	//此处的controlCode为Defines中的CMD_
	private native int SystemControl1(long DevHandle, int controlCode, byte[] buf);
	/**
	 * Builds the buffer the same way as SetDevConfig: GB2312 bytes followed by four zero bytes.
	 */
	public int SystemControl(long DevHandle, int controlCode, String buf) {

		byte[] bStringArray = null;
		try {
			if (buf != null) {
				bStringArray = buf.getBytes();
			}
			
			byte[] buffer_new = buf.getBytes("gb2312");
			
			// GB2312 bytes followed by 4 zero bytes
			int size = buffer_new.length + 4;
			bStringArray = new byte[size];
			System.arraycopy(buffer_new, 0, bStringArray, 0, buffer_new.length);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this.SystemControl1(DevHandle, controlCode, bStringArray);
	}
	public native int CancelUpgrade(long DevHandle);
	public native int Upgrade(long DevHandle, String File_Name);
	public native int UploadConf(long DevHandle, String File_Name);
	public native long RealPlay(int user, String parameterStr, String key, String userware, byte[] audioKey);
	public native int StopAllRealPlay();
	public native int StopRealPlay(long id);
	public native int ReplayStartOrSeek(long id, long modTime);
	public native int PTZControlEx(long DevHandle, String Cammand);
	public native int MyDecrypt(String p_szEncoding, String p_szorignText);
	
	@SuppressWarnings("unused") // Called from native
	private int StatusEventCallBackJNI(long DevHandle, int DevId, byte[] Info) {
		if (m_directConnectCB == null) return -1;
		// Decodes with the platform default charset, while AuxResponseCallBackJNI below decodes as
		// GB2312.
		String str = new String(Info);
		return m_directConnectCB.StatusEvent(DevHandle, DevId, str);
	}
	@SuppressWarnings("unused") // Called from native
	private int AuxResponseCallBackJNI(long DevHandle,int DevId,byte[] Info) {
		if (m_directConnectCB == null) return -1;
		try {
			String str = new String(Info, "gb2312");
			return m_directConnectCB.AUXResponse(DevHandle, DevId, str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also returned when GB2312 decoding throws, so native code gets -1 whether the callback
		// is missing or the text can't be decoded.
		return -1;
	}
	
	@SuppressWarnings("unused") // Called from native
	private int RealDataCallBackJNI(long DevHandle,int DataRef,byte[] buffer,int length,int streamno,int frametype) {
		if (m_directConnectCB == null) return -1;
		// The buffer and length go on unchanged; only the listener decides how many bytes of the
		// buffer to read.
		return m_directConnectCB.RealData(DevHandle, DataRef, buffer, length, streamno, frametype);
	}
	
	@SuppressWarnings("unused") // Called from native
	private int ReplayDataCallBackJNI(long DevHandle,int DataRef,byte[] buffer,int length,int streamno,int frametype) {
		if (m_directConnectCB == null) return -1;
		return m_directConnectCB.ReplayData(DevHandle, DataRef, buffer, length, streamno, frametype);
	}
	
	private native int init();
	private native void Cleanup();
}
