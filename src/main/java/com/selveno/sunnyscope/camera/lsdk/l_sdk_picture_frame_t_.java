package com.selveno.sunnyscope.camera.lsdk;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * A pointer followed by four ints. That is 24 bytes on a 64-bit platform (8 + 4×4) and 20 bytes on
 * a 32-bit one.
 */
public class l_sdk_picture_frame_t_ extends Structure {
	public Pointer p_buffer;
	public int buffer_size;
	/** it shows that the length of the image data in the buffer */
	public int data_length;
	/** picture width */
	public int w;
	/** picture height */
	public int h;
	public l_sdk_picture_frame_t_() {
		super();
	}
	protected List<String> getFieldOrder() {
		return Arrays.asList("p_buffer", "buffer_size", "data_length", "w", "h");
	}
	/**
	 * @param p_buffer pointer that points to the buffer<br>
	 * @param buffer_size the buffer size allocated<br>
	 * @param data_length it shows that the length of the image data in the buffer<br>
	 * @param w picture width<br>
	 * @param h picture height
	 */
	public l_sdk_picture_frame_t_(Pointer p_buffer, int buffer_size, int data_length, int w, int h) {
		super();
		// Only the address is stored; this structure neither copies nor frees the memory p_buffer
		// points to.
		this.p_buffer = p_buffer;
		this.buffer_size = buffer_size;
		this.data_length = data_length;
		this.w = w;
		this.h = h;
	}
	public l_sdk_picture_frame_t_(Pointer peer) {
		super(peer);
	}
	public static class ByReference extends l_sdk_picture_frame_t_ implements Structure.ByReference {

	};
	public static class ByValue extends l_sdk_picture_frame_t_ implements Structure.ByValue {

	};
}
