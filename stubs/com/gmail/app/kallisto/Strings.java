package com.gmail.app.kallisto;

/**
 * Stand-in for the string helper of an outside library that is not served by any registry:
 * only the member that Note calls.
 */
public final class Strings {
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
