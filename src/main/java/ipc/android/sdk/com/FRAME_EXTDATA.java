/*
 * Converts a 16-byte binary frame record, holding a key-frame flag, a timestamp and a reserved int
 * in that order, to and from a ByteBuffer.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 帧扩展数据类，存放关键帧和时间戳信息，C中对应结构体
 */
@SuppressWarnings("unused")
public class FRAME_EXTDATA extends AbstractDataSerialBase {//! 帧扩展数据
	
	/** 序列化后数据长度 **/
	public final static int SIZE = 16; 
	
	/** 1：表示关键帧 0:表示非关键帧  **/
	private int bIsKey;   
	/** 时间戳 **/
	private double timestamp; 
	/** 预留 **/
	private int pUserData; 
	
    @Override
	public Object byteBufferToObject(ByteBuffer msgBuf)
	{
    	// Reads an int, a double and an int from the buffer's current position in the buffer's own
    	// byte order, advancing it by 16 bytes; the caller must set that order.
    	bIsKey  = msgBuf.getInt();
		timestamp = msgBuf.getDouble(); 
		pUserData = msgBuf.getInt(); 
		return this;
	}

	@Override
	public ByteBuffer objectToByteBuffer(ByteOrder bo)
	{
		// SIZE is 4 + 8 + 4 bytes for the three fields, with no padding between them.
		ByteBuffer outBuf = ByteBuffer.allocate(SIZE);
		outBuf.order(bo);
		
		outBuf.putInt(this.bIsKey);
		outBuf.putDouble(this.timestamp);
		outBuf.putInt(this.pUserData);
		
		// Rewinds so the caller reads from byte 0.
		outBuf.rewind();
		return outBuf;
	}
   
    public static Object createObjectByByteBuffer(ByteBuffer msgBuf){
    	FRAME_EXTDATA fd = new FRAME_EXTDATA();
    	fd.byteBufferToObject(msgBuf);
    	return fd;
    }
    
    public String toString(){
		StringBuffer strbuf = new StringBuffer();
		strbuf.append("{FRAME_EXTDATA:[")
		.append("bIsKey=").append(this.bIsKey).append(",")
		.append("timestamp=").append(this.timestamp)
		.append("]}");
		
		return strbuf.toString();
	}

	public int getbIsKey()
	{
		return bIsKey;
	}

	public void setbIsKey(int bIsKey)
	{
		this.bIsKey = bIsKey;
	}

	public double getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(double timestamp)
	{
		this.timestamp = timestamp;
	}

	public int sizeOf(){
		return SIZE;
	}
    
    
}
