package br.com.alvonia;

/**
 * Helpers shared by the library.
 */
public class Utils {

	/**
	 * Upper-case digits, so byte 0x0A is written "0A" and never "0a".
	 */
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * Hex text of the whole array.
	 */
	public static String byteArrayToHexString(byte[] data) {
		return byteArrayToHexString(data, data.length);
	}

	/**
	 * Hex text of the first len bytes, two upper-case digits a byte.
	 */
	public static String byteArrayToHexString(byte[] data, int len) {
		StringBuilder buf = new StringBuilder(len * 2);
		for (int i = 0; i < len; i++) {
			// The shift keeps the sign, so the 0x0F mask is what keeps indices in range. Byte 0xF3
			// gives HEX[15] and HEX[3], so "F3".
			buf.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
		}
		return buf.toString();
	}
}
