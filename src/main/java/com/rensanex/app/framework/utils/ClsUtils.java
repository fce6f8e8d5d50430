/*
 * Converts a hex string into an int array, one entry per pair of characters.
 */
package com.rensanex.app.framework.utils;

public class ClsUtils {

	/** 十六进制串按字节转成数组，如 "EE0a" -> {238, 10} */
	public static int[] hexStringToInt(String hex) {
		// Integer division drops an odd trailing character, so "EE0" gives {238}; a character that
		// is not hex makes parseInt throw NumberFormatException.
		int[] data = new int[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}
}
