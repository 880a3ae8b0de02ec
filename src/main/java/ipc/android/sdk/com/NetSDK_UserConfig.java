/*
 * Maps a count plus that many accounts to a fixed 3716-byte block: 4 bytes of count, then 29
 * account slots of 128 bytes each. Reading fills Count accounts and then skips the unused slots,
 * leaving the buffer at the block's end. Writing puts Count accounts into a zero-filled buffer, so
 * the remaining slots stay zero.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 设备用户配置，C中对应结构体：账号个数，再是固定的 MAX_ACCOUNT 个账号位（未用的为0）。
 * 29个账号位使 NetSDK_IPC_ENTRY 的二进制形式正好是它的 SIZE。
 */
public class NetSDK_UserConfig extends AbstractDataSerialBase {
	public static final int MAX_ACCOUNT = 29;
	/** 序列化后数据长度 **/
	public static final int SIZE = 4 + MAX_ACCOUNT * NetSDK_UserAccount.SIZE;

	private int Count;
	private NetSDK_UserAccount[] Accounts = new NetSDK_UserAccount[0];

	@Override
	public Object byteBufferToObject(ByteBuffer in) {
		Count = in.getInt();
		// Count is taken as read and sizes the array, so it must lie in 0..MAX_ACCOUNT. With Count
		// 2 the skip below is (29 - 2) × 128 = 3456 bytes, ending at 4 + 256 + 3456 = 3716.
		Accounts = new NetSDK_UserAccount[Count];
		for (int i = 0; i < Count; i++) {
			Accounts[i] = new NetSDK_UserAccount();
			Accounts[i].byteBufferToObject(in);
		}
		// 跳过未用的账号位
		in.position(in.position() + (MAX_ACCOUNT - Count) * NetSDK_UserAccount.SIZE);
		return this;
	}

	@Override
	public ByteBuffer objectToByteBuffer(ByteOrder byteOrder) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(SIZE);
		byteBuffer.order(byteOrder);
		byteBuffer.putInt(Count);
		// Count, not Accounts.length, drives the loop, so Accounts must hold at least Count
		// entries.
		for (int i = 0; i < Count; i++) {
			byteBuffer.put(Accounts[i].objectToByteBuffer(byteOrder));
		}
		byteBuffer.rewind();
		return byteBuffer;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public NetSDK_UserAccount[] getAccounts() {
		return Accounts;
	}

	public void setAccounts(NetSDK_UserAccount[] accounts) {
		Accounts = accounts;
	}

	@Override
	public int sizeOf() {
		return SIZE;
	}
}
