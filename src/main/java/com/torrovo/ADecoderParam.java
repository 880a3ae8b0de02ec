/*
 * Converts decoder parameters to and from a fixed-size binary layout of zero-padded strings and
 * ints held in ByteBuffers. AudioParam and VideoParam each map one block; ADecoderParam wraps a
 * protocol name, two presence flags, one video block and then one audio block. Reading consumes
 * fields in the same order writing emits them, from the buffer's current position and in the
 * buffer's own byte order, so both sides must agree on order and layout. Every string field is
 * written through getBufByLen into a fixed-length slot.
 */
package com.torrovo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ADecoderParam{
	public static class AudioParam {
		int bitrate;
		int bitspersample;
		String codec;
		int channels;
		int framerate;
		int samplerate;
		/**
		 * Layout size: a 256-byte codec slot plus five 4-byte ints, 256 + 20 = 276.
		 */
		public static final int SIZE = 276;
		
		public Object byteBufferToObject(ByteBuffer byteBuf) {
			byte[] bytes;
			bytes = new byte[256];
			byteBuf.get(bytes);
			// Decodes with the platform default charset; trim() drops the zero bytes padding the
			// slot, along with any leading or trailing spaces or control characters.
			codec     = new String(bytes).trim();
			samplerate = byteBuf.getInt();
			bitspersample = byteBuf.getInt();
			channels = byteBuf.getInt();
			framerate = byteBuf.getInt();
			bitrate    = byteBuf.getInt();
			return this;
		}
		
		public ByteBuffer objectToByteBuffer(ByteOrder bo) {
			ByteBuffer byteBuf;
			// A newly allocated buffer is zero-filled, so the unused tail of the codec slot reads
			// as zeros.
			byteBuf = ByteBuffer.allocate(SIZE);
			byteBuf.order(bo);
			
			// Throws if codec is null or encodes to more than 256 bytes; this method has no
			// handler, so the exception reaches the caller.
			byteBuf.put(ADecoderParam.getBufByLen(codec.getBytes(), 256));
			byteBuf.putInt(samplerate);
			byteBuf.putInt(bitspersample);
			byteBuf.putInt(channels);
			byteBuf.putInt(framerate);
			byteBuf.putInt(bitrate);
			// Rewinds so the caller can read, or copy with put, all 276 bytes from position 0.
			byteBuf.rewind();
			return byteBuf;
		}
		
		public static Object createObjectByByteBuffer(ByteBuffer byteBuf) {
			return (new AudioParam()).byteBufferToObject(byteBuf);
		}
		
		
		public String toString() {
			StringBuffer traceBuf;
			traceBuf = new StringBuffer();
			
			traceBuf.append("{NetSDK_AUDIO_PARAM:[");
			traceBuf.append("codec="); traceBuf.append(codec); traceBuf.append(",");
			traceBuf.append("samplerate="); traceBuf.append(samplerate); traceBuf.append(",");
			traceBuf.append("bitspersample="); traceBuf.append(bitspersample); traceBuf.append(",");
			traceBuf.append("channels="); traceBuf.append(channels); traceBuf.append(",");
			traceBuf.append("framerate="); traceBuf.append(framerate); traceBuf.append(",");
			traceBuf.append("bitrate="); traceBuf.append(bitrate); traceBuf.append(",");
			traceBuf.append(")]}");
			
			return traceBuf.toString();
		}
		
		public String getCodec() {
			return codec;
		}
		public void setCodec(String codec) {
			this.codec = codec;
		}
		public int getSamplerate() {
			return samplerate;
		}
		public void setSamplerate(int samplerate) {
			this.samplerate = samplerate;
		}
		public int getBitspersample() {
			return bitspersample;
		}
		public void setBitspersample(int bitspersample) {
			this.bitspersample = bitspersample;
		}
		public int getChannels() {
			return channels;
		}
		public void setChannels(int channels) {
			this.channels = channels;
		}
		public int getFramerate() {
			return framerate;
		}
		public void setFramerate(int framerate) {
			this.framerate = framerate;
		}
		public int getBitrate() {
			return bitrate;
		}
		public void setBitrate(int bitrate) {
			this.bitrate = bitrate;
		}
		
		public int sizeOf() { return SIZE;}
		
	}
	public static class VideoParam {
		int bitrate;
		int colorbits;
		String codec;
		int duration;
		int framerate;
		int height;
		String vol_data;
		int vol_length;
		int width;
		
		/**
		 * The fields add up to 256 + 20 + 256 + 4 = 536 bytes, so the block ends with 4 spare
		 * bytes.
		 */
		public static final int SIZE = 540;
		/**
		 * Consumes SIZE bytes from the current position, the 4 unwritten ones last, using the
		 * buffer's byte order.
		 */
		public Object byteBufferToObject(ByteBuffer byteBuf) {
			byte[] bytes;
			bytes = new byte[256];
			byteBuf.get(bytes);
			codec     = new String(bytes).trim();
			width = byteBuf.getInt();
			height = byteBuf.getInt();
			colorbits = byteBuf.getInt();
			framerate = byteBuf.getInt();
			bitrate    = byteBuf.getInt();
			bytes = new byte[256];
			byteBuf.get(bytes);
			vol_data = new String(bytes).trim();
			vol_length = byteBuf.getInt();
			// Skipping these 4 bytes leaves the position exactly SIZE bytes on, which is where the
			// enclosing ADecoderParam starts reading the audio block.
			byteBuf.getInt();
			return this;
		}
		
		public ByteBuffer objectToByteBuffer(ByteOrder bo) {
			ByteBuffer byteBuf;
			byteBuf = ByteBuffer.allocate(SIZE);
			byteBuf.order(bo);
			// Any exception here, such as a null codec or vol_data or a string over 256 bytes, is
			// printed, and the partly written buffer is still rewound and returned with zeros
			// wherever writing stopped.
			try {
				byteBuf.put(ADecoderParam.getBufByLen(codec.getBytes(), 256));
				byteBuf.putInt(width);
				byteBuf.putInt(height);
				byteBuf.putInt(colorbits);
				byteBuf.putInt(framerate);
				byteBuf.putInt(bitrate);	
				byteBuf.put(ADecoderParam.getBufByLen(vol_data.getBytes(),256));
				byteBuf.putInt(vol_length);
			} catch (Exception e) {
				e.printStackTrace();
			}

			byteBuf.rewind();
			return byteBuf;
		}
		
		public static Object createObjectByByteBuffer(ByteBuffer byteBuf) {
			return (new VideoParam()).byteBufferToObject(byteBuf);
		}
		
		
		public String toString() {
			StringBuffer traceBuf;
			traceBuf = new StringBuffer();
			
			traceBuf.append("{NetSDK_VIDEO_PARAM:[");
			traceBuf.append("codec="); traceBuf.append(codec); traceBuf.append(",");
			traceBuf.append("width="); traceBuf.append(width); traceBuf.append(",");
			traceBuf.append("height="); traceBuf.append(height); traceBuf.append(",");
			traceBuf.append("colorbits="); traceBuf.append(colorbits); traceBuf.append(",");
			traceBuf.append("framerate="); traceBuf.append(framerate); traceBuf.append(",");
			traceBuf.append("bitrate="); traceBuf.append(bitrate); traceBuf.append(",");
			traceBuf.append("vol_data="); traceBuf.append(vol_data); traceBuf.append(",");
			traceBuf.append("vol_length="); traceBuf.append(vol_length); traceBuf.append(",");
			traceBuf.append(")]}");
			
			return traceBuf.toString();
		}
		
		public String getCodec() {
			return codec;
		}
		public void setCodec(String codec) {
			this.codec = codec;
		}
		public int getWidth() {
			return width;
		}
		public void setWidth(int width) {
			this.width = width;
		}
		public int getHeight() {
			return height;
		}
		public void setHeight(int height) {
			this.height = height;
		}
		public int getColorbits() {
			return colorbits;
		}
		public void setColorbits(int colorbits) {
			this.colorbits = colorbits;
		}
		public int getFramerate() {
			return framerate;
		}
		public void setFramerate(int framerate) {
			this.framerate = framerate;
		}
		public int getBitrate() {
			return bitrate;
		}
		public void setBitrate(int bitrate) {
			this.bitrate = bitrate;
		}
		public String getVol_data() {
			return vol_data;
		}
		public void setVol_data(String vol_data) {
			this.vol_data = vol_data;
		}
		public int getVol_length() {
			return vol_length;
		}
		public void setVol_length(int vol_length) {
			this.vol_length = vol_length;
		}
		public int sizeOf() { return SIZE;}
	}
	
	/**
	 * Only 852 bytes are used: 32 (name) + 2 + 2 (flags) + 540 (video) + 276 (audio); the
	 * remaining 172 stay zero when writing and are not consumed when reading.
	 */
	public static final int SIZE = 1024;	
	
	String ProtocolName;
	/**
	 * Read and written as 2-byte shorts; this class stores them without interpreting the value.
	 */
	short  bHaveVideo;
	short  bHaveAudio;
	VideoParam videoParam;
	AudioParam audioParam;


	/**
	 * The nested blocks read from the same buffer one after another, so its byte order applies to
	 * every int and short.
	 */
	public Object byteBufferToObject(ByteBuffer byteBuf) {
		byte[] bytes;
		bytes = new byte[32];
		byteBuf.get(bytes);
		ProtocolName = new String(bytes).trim();
		bHaveVideo = byteBuf.getShort();
		bHaveAudio  = byteBuf.getShort();
		
		videoParam = new VideoParam();
		videoParam.byteBufferToObject(byteBuf);
		audioParam = new AudioParam();
		audioParam.byteBufferToObject(byteBuf);
		return this;
	}
	
	public ByteBuffer objectToByteBuffer(ByteOrder bo) {
		ByteBuffer byteBuf;
		byteBuf = ByteBuffer.allocate(SIZE);
		byteBuf.order(bo);
		
		// Requires ProtocolName, videoParam and audioParam to be non-null, and the name must fit
		// in 32 bytes.
		byteBuf.put(ADecoderParam.getBufByLen(ProtocolName.getBytes(), 32));
		byteBuf.putShort(bHaveVideo);
		byteBuf.putShort(bHaveAudio);
		// Each nested buffer comes back rewound, so put copies all of its 540 or 276 bytes
		// directly after the flags.
		byteBuf.put(videoParam.objectToByteBuffer(bo));
		byteBuf.put(audioParam.objectToByteBuffer(bo));
		byteBuf.rewind();
		return byteBuf;
	}
	
	public static Object createObjectByByteBuffer(ByteBuffer byteBuf) {
		return (new ADecoderParam()).byteBufferToObject(byteBuf);
	}
	
	/**
	 * Returns a len-byte buffer holding bytes followed by zeros, rewound so a put copies all len
	 * bytes; for example a 3-byte name in a 256-byte slot gives 3 bytes and 253 zeros. More than
	 * len bytes raises BufferOverflowException, and the byte order set here does not affect
	 * byte-array copies.
	 */
	static ByteBuffer getBufByLen(byte[] bytes,int len) {
		ByteBuffer byteBuf;
		byteBuf = ByteBuffer.allocate(len);
		byteBuf.order(ByteOrder.LITTLE_ENDIAN);
		byteBuf.put(bytes);
		byteBuf.rewind();
		return byteBuf;
	}
	
	public String getProtocolName() {
		return ProtocolName;
	}

	public void setProtocolName(String protocolName) {
		ProtocolName = protocolName;
	}

	public short getbHaveVideo() {
		return bHaveVideo;
	}

	public void setbHaveVideo(short bHaveVideo) {
		this.bHaveVideo = bHaveVideo;
	}

	public short getbHaveAudio() {
		return bHaveAudio;
	}

	public void setbHaveAudio(short bHaveAudio) {
		this.bHaveAudio = bHaveAudio;
	}

	public VideoParam getVideoParam() {
		return videoParam;
	}

	public void setVideoParam(VideoParam videoParam) {
		this.videoParam = videoParam;
	}

	public AudioParam getAudioParam() {
		return audioParam;
	}

	public void setAudioParam(AudioParam audioParam) {
		this.audioParam = audioParam;
	}
	
	public int sizeOf() { return SIZE;}
}
