package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * @ClassName: IDataSerialBase.java
 * @Description: 数据序列化接口：XML形式与二进制形式（C中对应结构体）
 */
public interface IDataSerialBase {
	/** 序列化成XML **/
	byte[] toXML();

	/** 序列化List类PDU成XML **/
	byte[] toXML(List<AbstractDataSerialBase> list, String labelName);

	/** XML反序列化 **/
	Object fromXML(byte[] data);

	/** 二进制形式的长度 **/
	int sizeOf();

	/** 从二进制形式读出 **/
	Object byteBufferToObject(ByteBuffer byteBuffer);

	/** 写成二进制形式 **/
	ByteBuffer objectToByteBuffer(ByteOrder byteOrder);
}
