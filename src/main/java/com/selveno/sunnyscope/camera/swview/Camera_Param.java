package com.selveno.sunnyscope.camera.swview;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * Four int32 fields, 16 bytes per element, so a 48-element param array occupies 768 bytes.
 */
public class Camera_Param extends Structure {
	/**
	 * 当前值<br>
	 * C type : int32_t
	 */
	public int cur_value;
	/**
	 * 默认值<br>
	 * C type : int32_t
	 */
	public int default_value;
	/**
	 * C type : int32_t
	 */
	public int range_min;
	/**
	 * C type : int32_t
	 */
	public int range_max;
	public Camera_Param() {
		super();
	}
	protected List<String> getFieldOrder() {
		return Arrays.asList("cur_value", "default_value", "range_min", "range_max");
	}
	/**
	 * @param cur_value 当前值<br>
	 * C type : int32_t<br>
	 * @param default_value 默认值<br>
	 * C type : int32_t<br>
	 * @param range_min C type : int32_t<br>
	 * @param range_max C type : int32_t
	 */
	public Camera_Param(int cur_value, int default_value, int range_min, int range_max) {
		// Values are stored as given; nothing here holds cur_value or default_value within
		// range_min..range_max.
		super();
		this.cur_value = cur_value;
		this.default_value = default_value;
		this.range_min = range_min;
		this.range_max = range_max;
	}
	public Camera_Param(Pointer peer) {
		super(peer);
	}
	protected Camera_Param.ByReference newByReference() {
		return new Camera_Param.ByReference();
	}
	protected Camera_Param.ByValue newByValue() {
		return new Camera_Param.ByValue();
	}
	protected Camera_Param newInstance() {
		return new Camera_Param();
	}
	public static class ByReference extends Camera_Param implements Structure.ByReference {
		
	};
	public static class ByValue extends Camera_Param implements Structure.ByValue {
		
	};
}
