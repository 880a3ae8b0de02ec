/*
 * JNA mapping of a native struct with one 256-byte character buffer. JNA sizes the native struct
 * from the array's length, so the constructor rejects an array of any other length.
 */
package com.selveno.sunnyscope.camera.swview;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class SSID_Name extends Structure {
	/**
	 * C type : char[256]
	 */
	public byte[] name = new byte[256];
	public SSID_Name() {
		super();
	}
	protected List<String> getFieldOrder() {
		return Arrays.asList("name");
	}
	/** @param name C type : char[256] */
	public SSID_Name(byte name[]) {
		super();
		// A 255- or 257-byte array throws here, and a null array fails with NullPointerException.
		// The array is kept as given, not copied.
		if ((name.length != this.name.length)) 
			throw new IllegalArgumentException("Wrong array size !");
		this.name = name;
	}
	public SSID_Name(Pointer peer) {
		super(peer);
	}
	protected SSID_Name.ByReference newByReference() {
		return new SSID_Name.ByReference();
	}
	protected SSID_Name.ByValue newByValue() {
		return new SSID_Name.ByValue();
	}
	protected SSID_Name newInstance() {
		return new SSID_Name();
	}
	public static class ByReference extends SSID_Name implements Structure.ByReference {
		
	};
	public static class ByValue extends SSID_Name implements Structure.ByValue {
		
	};
}
