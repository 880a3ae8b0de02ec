/*
 * Copies five stream-access ints to and from a 20-byte block in declaration order. Reading
 * advances the caller's buffer by 20 bytes. Writing returns a new buffer in the requested byte
 * order, rewound to 0 so it can be read from the start.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 码流访问配置，C中对应结构体：认证、视频端口、RTP over RTSP、云台端口、WEB端口，各一个int
 */
public class NetSDK_StreamAccessConfig extends AbstractDataSerialBase {
	/** 序列化后数据长度 **/
	public static final int SIZE = 20;

	private int Auth;
	private int VideoPort;
	private int Rtpoverrtsp;
	private int PtzPort;
	private int WebPort;

	@Override
	public Object byteBufferToObject(ByteBuffer in) {
		Auth = in.getInt();
		VideoPort = in.getInt();
		Rtpoverrtsp = in.getInt();
		PtzPort = in.getInt();
		WebPort = in.getInt();
		return this;
	}

	@Override
	public ByteBuffer objectToByteBuffer(ByteOrder byteOrder) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(SIZE);
		byteBuffer.order(byteOrder);
		// Each value takes four bytes in the requested order: a port of 8080 (0x1F90) is written
		// as 90 1F 00 00 little-endian, or as 00 00 1F 90 big-endian.
		byteBuffer.putInt(Auth);
		byteBuffer.putInt(VideoPort);
		byteBuffer.putInt(Rtpoverrtsp);
		byteBuffer.putInt(PtzPort);
		byteBuffer.putInt(WebPort);
		byteBuffer.rewind();
		return byteBuffer;
	}

	public int getAuth() {
		return Auth;
	}

	public void setAuth(int auth) {
		Auth = auth;
	}

	public int getVideoPort() {
		return VideoPort;
	}

	public void setVideoPort(int videoPort) {
		VideoPort = videoPort;
	}

	public int getRtpoverrtsp() {
		return Rtpoverrtsp;
	}

	public void setRtpoverrtsp(int rtpoverrtsp) {
		Rtpoverrtsp = rtpoverrtsp;
	}

	public int getPtzPort() {
		return PtzPort;
	}

	public void setPtzPort(int ptzPort) {
		PtzPort = ptzPort;
	}

	public int getWebPort() {
		return WebPort;
	}

	public void setWebPort(int webPort) {
		WebPort = webPort;
	}

	@Override
	public int sizeOf() {
		return SIZE;
	}
}
