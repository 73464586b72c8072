/*
 * Stand-in for the host framework's CharConverter (com.dell.oma, not to be had).
 */
package com.dell.oma.common;

import java.nio.charset.StandardCharsets;

public class CharConverter {

	/**
	 * Reads text that arrived as ISO-8859-1 again as the UTF-8 that its bytes hold.
	 */
	public static String fixISO8859ToUtf8(String text) {
		return new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}
}
