/*
 * Converts between byte arrays and uppercase hex text; bytesToHex puts a space before every tenth
 * byte and hexToBytes drops all spaces, so one's output parses back through the other.
 */
package com.gmail.app.lorlator.utils;

public class HexUtils {

	public static byte[] hexToBytes(String hex) {
		hex = hex.replaceAll(" ", "");
		if ((hex.length() % 2) != 0) {
			throw new RuntimeException("Encrypted text consists of an odd number of characters");
		}
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			// Pair i sits at chars 2i and 2i+1; "FF" parses to 255, stored as byte -1, and a
			// non-hex pair throws NumberFormatException.
			result[i] = Integer.valueOf(hex.substring(i << 1, (i << 1) + 2), 16).byteValue();
		}
		return result;
	}

	private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	public static String bytesToHex(byte[] bytes, int count) {
		if (bytes != null) {
			if (count < 0 || count > bytes.length) {
				throw new IllegalArgumentException("Wrong number of bytes to process");
			}
			// Capacity estimate: count 10 gives 20 + 11/10 = 21, for one space before byte index
			// 9.
			final int resultLength = count * 2 + (count + 1) / 10;
			final StringBuilder result = new StringBuilder(resultLength);
			for (int i = 0; i < count; i++) {
				if ((i + 1) % 10 == 0) {
					result.append(" ");
				}
				final int value = bytes[i];
				final int high = (value & 0xf0) >>> 4;
				final int low = value & 0x0f;
				result.append(HEX_DIGITS[high]).append(HEX_DIGITS[low]);
			}
			return result.toString();
		}
		return "";
	}
}
