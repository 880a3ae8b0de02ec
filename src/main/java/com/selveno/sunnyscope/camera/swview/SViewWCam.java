/*
 * JNA mapping of a native struct whose only field is one native pointer. It has ByReference and
 * ByValue variants for passing it by address or by value.
 */
package com.selveno.sunnyscope.camera.swview;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class SViewWCam extends Structure {
	public Pointer handle;
	public SViewWCam() {
		super();
	}
	protected List<String> getFieldOrder() {
		return Arrays.asList("handle");
	}
	/**
	 * Stores the pointer as the field's value; unlike a peer constructor, it does not map the
	 * struct onto memory at that address.
	 */
	public SViewWCam(Pointer handle) {
		super();
		this.handle = handle;
	}
	protected SViewWCam.ByReference newByReference() {
		return new SViewWCam.ByReference();
	}
	protected SViewWCam.ByValue newByValue() {
		return new SViewWCam.ByValue();
	}
	protected SViewWCam newInstance() {
		return new SViewWCam();
	}
	public static class ByReference extends SViewWCam implements Structure.ByReference {
		
	};
	public static class ByValue extends SViewWCam implements Structure.ByValue {
		
	};
}
