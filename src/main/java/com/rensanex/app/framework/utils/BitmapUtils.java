/*
 * Decides from its extension alone whether a path names an image file.
 */
package com.rensanex.app.framework.utils;

import java.util.Locale;

public class BitmapUtils {

	/** 按扩展名判断是否图片文件 */
	public static boolean isImgFile(String path) {
		// Null gives false; Locale.US keeps lowercasing independent of the device language, so
		// "A.JPG" matches while "a.jpg.txt" does not.
		return path != null && path.toLowerCase(Locale.US).matches(".*\\.(jpg|jpeg|png|bmp|gif|webp)$");
	}
}
