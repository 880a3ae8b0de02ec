/*
 * JNA mapping of a native struct made of two 16-bit fields. The nested ByReference and ByValue
 * variants tell JNA whether to pass the struct by address or by value.
 */
package com.selveno.sunnyscope.camera.lsdk;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public abstract class l_nspp_h_t_ extends Structure {
	public short resv2;
	public short sub_proto;
	public l_nspp_h_t_() {
		super();
	}
	/**
	 * JNA lays the fields out in the order of this list, so it must match the native struct.
	 */
	protected List<String> getFieldOrder() {
		return Arrays.asList("resv2", "sub_proto");
	}
	public l_nspp_h_t_(short resv2, short sub_proto) {
		super();
		this.resv2 = resv2;
		this.sub_proto = sub_proto;
	}
	public l_nspp_h_t_(Pointer peer) {
		super(peer);
	}
	public static abstract class ByReference extends l_nspp_h_t_ implements Structure.ByReference {

	};
	public static abstract class ByValue extends l_nspp_h_t_ implements Structure.ByValue {

	};
}
