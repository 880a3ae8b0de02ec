/*
 * Moves a wired network configuration to and from a fixed 196-byte binary block (32 + 4 + 5 × 32).
 * byteBufferToObject reads the seven fields in declaration order from the caller's buffer and
 * advances its position. objectToByteBuffer writes them in the same order into a new buffer of
 * SIZE bytes.
 */
package ipc.android.sdk.com;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 有线网络配置，C中对应结构体：MAC地址(32字节)、DHCP开关(int)，再是IP地址、子网掩码、网关、
 * DNS1、DNS2，各32字节
 */
public class NetSDK_LANConfig extends AbstractDataSerialBase {
	/** 序列化后数据长度 **/
	public static final int SIZE = 32 + 4 + 5 * 32;

	private String MACAddress = "";
	private int DhcpEnable;
	private String IPAddress = "";
	private String NetMask = "";
	private String GateWay = "";
	private String DNS1 = "";
	private String DNS2 = "";

	@Override
	public Object byteBufferToObject(ByteBuffer in) {
		MACAddress = getStringByLen(in, 32);
		// The int is read in the incoming buffer's own byte order, so the caller must set that
		// order to match whoever wrote the block.
		DhcpEnable = in.getInt();
		IPAddress = getStringByLen(in, 32);
		NetMask = getStringByLen(in, 32);
		GateWay = getStringByLen(in, 32);
		DNS1 = getStringByLen(in, 32);
		DNS2 = getStringByLen(in, 32);
		return this;
	}

	@Override
	public ByteBuffer objectToByteBuffer(ByteOrder byteOrder) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(SIZE);
		byteBuffer.order(byteOrder);
		// Each string is encoded with the platform default charset before being fitted to its
		// 32-byte field, so non-ASCII text may take more bytes than characters.
		byteBuffer.put(getBufByLen(MACAddress.getBytes(), 32));
		byteBuffer.putInt(DhcpEnable);
		byteBuffer.put(getBufByLen(IPAddress.getBytes(), 32));
		byteBuffer.put(getBufByLen(NetMask.getBytes(), 32));
		byteBuffer.put(getBufByLen(GateWay.getBytes(), 32));
		byteBuffer.put(getBufByLen(DNS1.getBytes(), 32));
		byteBuffer.put(getBufByLen(DNS2.getBytes(), 32));
		// After the puts, position equals the limit of 196, so without this rewind the caller
		// would see no remaining bytes.
		byteBuffer.rewind();
		return byteBuffer;
	}

	public String getMACAddress() {
		return MACAddress;
	}

	public void setMACAddress(String MACAddress) {
		this.MACAddress = MACAddress;
	}

	public int getDhcpEnable() {
		return DhcpEnable;
	}

	public void setDhcpEnable(int dhcpEnable) {
		DhcpEnable = dhcpEnable;
	}

	public String getIPAddress() {
		return IPAddress;
	}

	public void setIPAddress(String IPAddress) {
		this.IPAddress = IPAddress;
	}

	public String getNetMask() {
		return NetMask;
	}

	public void setNetMask(String netMask) {
		NetMask = netMask;
	}

	public String getGateWay() {
		return GateWay;
	}

	public void setGateWay(String gateWay) {
		GateWay = gateWay;
	}

	public String getDNS1() {
		return DNS1;
	}

	public void setDNS1(String DNS1) {
		this.DNS1 = DNS1;
	}

	public String getDNS2() {
		return DNS2;
	}

	public void setDNS2(String DNS2) {
		this.DNS2 = DNS2;
	}

	@Override
	public int sizeOf() {
		return SIZE;
	}
}
