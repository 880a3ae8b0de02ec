/*
 * JNA mapping of a native struct with five fixed-size byte buffers and then a one-byte flag. The
 * buffers are 64, 128, 32, 64 and 64 bytes long, then scan_ssid follows, for 353 bytes of field
 * data. ByReference and ByValue select how JNA passes it.
 */
package com.selveno.sunnyscope.camera.swview;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class STA_INFO extends Structure {
	public byte[] ssid = new byte[64];
	public byte[] psk = new byte[128];
	public byte[] proto = new byte[32];
	public byte[] key_mgmt = new byte[64];
	public byte[] group = new byte[64];
	public byte scan_ssid;
	public STA_INFO() {
		super();
	}
	/**
	 * JNA places fields in this list's order, not the Java declaration order, so it must match the
	 * native struct.
	 */
	protected List<String> getFieldOrder() {
		return Arrays.asList("ssid", "psk", "proto", "key_mgmt", "group", "scan_ssid");
	}
	/**
	 * Checks run in field order, so the first wrong-length array throws IllegalArgumentException,
	 * for example a 63-byte ssid. The arrays are stored as given.
	 */
	public STA_INFO(byte ssid[], byte psk[], byte proto[], byte key_mgmt[], byte group[], byte scan_ssid) {
		super();
		if ((ssid.length != this.ssid.length)) 
			throw new IllegalArgumentException("Wrong array size !");
		this.ssid = ssid;
		if ((psk.length != this.psk.length)) 
			throw new IllegalArgumentException("Wrong array size !");
		this.psk = psk;
		if ((proto.length != this.proto.length)) 
			throw new IllegalArgumentException("Wrong array size !");
		this.proto = proto;
		if ((key_mgmt.length != this.key_mgmt.length)) 
			throw new IllegalArgumentException("Wrong array size !");
		this.key_mgmt = key_mgmt;
		if ((group.length != this.group.length)) 
			throw new IllegalArgumentException("Wrong array size !");
		this.group = group;
		this.scan_ssid = scan_ssid;
	}
	public STA_INFO(Pointer peer) {
		super(peer);
	}
	protected STA_INFO.ByReference newByReference() {
		return new STA_INFO.ByReference();
	}
	protected STA_INFO.ByValue newByValue() {
		return new STA_INFO.ByValue();
	}
	protected STA_INFO newInstance() {
		return new STA_INFO();
	}
	public static class ByReference extends STA_INFO implements Structure.ByReference {
		
	};
	public static class ByValue extends STA_INFO implements Structure.ByValue {
		
	};
}
