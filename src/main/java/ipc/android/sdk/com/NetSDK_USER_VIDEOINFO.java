/*
 * Packs a live-video request's port, transport flag and channel, set through the setters, into a
 * 12-byte buffer of three ints in that order.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 实时视频请求参数类（端口、传输方式、通道），C中对应结构体
 */
public class NetSDK_USER_VIDEOINFO extends AbstractDataSerialBase {

	/** 序列化后数据长度 **/
	public final static int SIZE = 12;

	/** 视频端口 **/
	private int nVideoPort;
	/** 1：TCP 0：UDP **/
	private int bIsTcp;
	/** 视频通道 **/
	private int nVideoChannle;

	@Override
	public ByteBuffer objectToByteBuffer(ByteOrder bo)
	{
		ByteBuffer outBuf = ByteBuffer.allocate(SIZE);
		outBuf.order(bo);

		outBuf.putInt(this.nVideoPort);
		outBuf.putInt(this.bIsTcp);
		outBuf.putInt(this.nVideoChannle);

		// Rewinding returns the position from 12 to 0, so the caller reads the three ints from the
		// start and not past them.
		outBuf.rewind();
		return outBuf;
	}

	public void setnVideoPort(int nVideoPort)
	{
		this.nVideoPort = nVideoPort;
	}

	public void setbIsTcp(int bIsTcp)
	{
		this.bIsTcp = bIsTcp;
	}

	public void setnVideoChannle(int nVideoChannle)
	{
		this.nVideoChannle = nVideoChannle;
	}
}
