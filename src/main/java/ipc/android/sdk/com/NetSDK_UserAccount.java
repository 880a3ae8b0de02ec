/*
 * Holds one device user account as four strings and maps it to a 128-byte block of four 32-byte
 * fields. The fields are read in order from the caller's buffer, or written to a new buffer
 * rewound to 0. NetSDK_UserConfig reads and writes these blocks back to back.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 设备用户账号，C中对应结构体：用户名、密码、用户组、状态，各32字节
 */
public class NetSDK_UserAccount extends AbstractDataSerialBase {
	/** 序列化后数据长度 **/
	public static final int SIZE = 128;

	private String UserName = "";
	private String Password = "";
	private String Group = "";
	private String Status = "";

	@Override
	public Object byteBufferToObject(ByteBuffer in) {
		UserName = getStringByLen(in, 32);
		Password = getStringByLen(in, 32);
		Group = getStringByLen(in, 32);
		Status = getStringByLen(in, 32);
		return this;
	}

	@Override
	public ByteBuffer objectToByteBuffer(ByteOrder byteOrder) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(SIZE);
		byteBuffer.order(byteOrder);
		// The fields land at offsets 0, 32, 64 and 96 only if getBufByLen yields exactly 32 bytes
		// for each, whatever the string's length.
		byteBuffer.put(getBufByLen(UserName.getBytes(), 32));
		byteBuffer.put(getBufByLen(Password.getBytes(), 32));
		byteBuffer.put(getBufByLen(Group.getBytes(), 32));
		byteBuffer.put(getBufByLen(Status.getBytes(), 32));
		byteBuffer.rewind();
		return byteBuffer;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getGroup() {
		return Group;
	}

	public void setGroup(String group) {
		Group = group;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	@Override
	public int sizeOf() {
		return SIZE;
	}
}
