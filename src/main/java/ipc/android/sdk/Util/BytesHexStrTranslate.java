/*
 * Converts byte arrays to and from hex text, two lowercase digits per byte, parsing each character
 * pair in base 16 one way and looking each nibble up in HEX the other.
 */
package ipc.android.sdk.Util;

/**
 * 字节数组与十六进制字符串互转，每字节两位小写十六进制
 */
public class BytesHexStrTranslate {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** 十六进制字符串转字节数组，null或空串得到空数组 **/
	public static byte[] toBytes(String hex) {
		if (hex == null || hex.length() == 0) {
			return new byte[0];
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/** 字节数组转十六进制字符串 **/
	public static String bytesToHex(byte[] bytes) {
		char[] buf = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Masking after the shift drops sign extension: byte 0xAB is -85, shifts to -6, masks
			// to 10, giving 'a'.
			buf[2 * i] = HEX[(bytes[i] >> 4) & 0x0f];
			buf[2 * i + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(buf);
	}
}
