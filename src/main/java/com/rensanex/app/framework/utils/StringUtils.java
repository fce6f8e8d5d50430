/*
 * Validates user input, formats numbers and percentages, and turns bytes and ints into the
 * lowercase hex text used in command frames. It also encodes and decodes KNX two-byte floats for
 * temperatures.
 */
package com.rensanex.app.framework.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * 字符串工具：命令帧的十六进制编码与解码、数字格式化、输入校验。
 * 十六进制一律小写，与 Commond 中小写保存的地址一致。
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	public static boolean isMobileNO(String mobiles) {
		// Eleven digits: a 1, then 3 to 9, then nine more digits. For example 13812345678 passes
		// and 12812345678 fails.
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isEmailNO(String email) {
		return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	public static boolean isIP(String ip) {
		// Each octet alternative limits the value to 0-255. 1?\\d?\\d accepts one leading zero,
		// such as 01, but not 001.
		return ip != null && ip.matches("^((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)$");
	}

	/** 一个字节的两位十六进制，如 0x2C -> "2c" */
	public static String byteToHexString(byte b) {
		// Masking with 0xFF turns a negative byte such as -1 into 255, so the output is "ff".
		return String.format("%02x", b & 0xFF);
	}

	/** 帧中的数据类型字节，如 5 -> "05" */
	public static String binaryFormat(byte b) {
		return byteToHexString(b);
	}

	/** 一个字节的无符号十进制值，如 0xFF -> "255" */
	public static String binaryCast(byte b) {
		return String.valueOf(b & 0xFF);
	}

	/** 按格式补位，如 ("5", "00") -> "05" */
	public static String formatNumber(String number, String pattern) {
		// number must parse as a long, or NumberFormatException is thrown. The zeros in pattern
		// set the minimum number of digits: ("5", "000") gives "005".
		return new DecimalFormat(pattern).format(Long.parseLong(number));
	}

	/** 一个字节的值 */
	public static String formatHexNumber(int value) {
		return formatHexNumber(value, 1);
	}

	/** 按数据类型的字节数输出：类型 1-4 一字节，5 两字节，6 四字节，7 十四字节，8 二十四字节 */
	public static String formatHexNumber(int value, int valueType) {
		// The digit count is twice the byte count. For example, 300 with type 5 is hex "12c",
		// padded to "012c".
		int digits = valueType == 5 ? 4 : valueType == 6 ? 8 : valueType == 7 ? 28 : valueType == 8 ? 48 : 2;
		String hex = Integer.toHexString(value);
		// Hex that is too long keeps its low-order digits: 300 with type 1 gives "2c". A negative
		// value produces eight digits, so -1 with type 1 gives "ff".
		if (hex.length() > digits) {
			return hex.substring(hex.length() - digits);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = hex.length(); i < digits; i++) {
			sb.append('0');
		}
		return sb.append(hex).toString();
	}

	/**
	 * 温度（摄氏度）编码为 KNX 两字节浮点（DPT 9）：值 = 0.01 * M * 2^E，
	 * 位排列 MEEEEMMM MMMMMMMM，M 为 12 位补码。如 26 -> "0d14"。
	 */
	public static String convertToKnxFormat(int value) {
		int m = value * 100;
		int e = 0;
		// Halves the mantissa until it fits the signed 12-bit range -2048..2047, counting each
		// halving in the exponent. For 26, 2600 becomes 1300 with e = 1. The shift drops the low
		// bit.
		while (m < -2048 || m > 2047) {
			m >>= 1;
			e++;
		}
		// The sign goes to bit 15, the exponent to bits 11-14 and the low 11 mantissa bits below
		// them. For 26: 0x0800 | 0x514 = 0x0d14. For -10, the mantissa -1000 gives 0x8418.
		int raw = (m < 0 ? 0x8000 : 0) | (e << 11) | (m & 0x7FF);
		return String.format("%04x", raw);
	}

	/** KNX 两字节浮点解码，返回百分之一度，如 0x0d14 -> 2600 */
	public static int convertToTemperatueValue(int raw) {
		// Rebuilds the signed mantissa: the low 11 bits, minus 2048 when the sign bit is set.
		// 0x8418 gives 1048 - 2048 = -1000.
		int m = raw & 0x7FF;
		if ((raw & 0x8000) != 0) {
			m -= 2048;
		}
		// Shifts left by the 4-bit exponent: 0x0d14 gives 1300 << 1 = 2600.
		return m << ((raw >> 11) & 0x0F);
	}

	/**
	 * 设定温度（度）。设备上报的是百分之一度：不在 [min, max] 内、而除以 100 后在范围内的值按百分之一度换算；
	 * 结果限制在 [min, max] 内。
	 */
	public static int getAvailValue(int value, int max, int min) {
		// With min 16 and max 30, the value 2600 is out of range but 26 is in range, so it becomes
		// 26. The value 5 stays 5 and is then clamped to 16.
		if ((value > max || value < min) && value / 100 >= min && value / 100 <= max) {
			value /= 100;
		}
		return Math.max(min, Math.min(max, value));
	}

	/** 超过 length 个字符时截断，dots 为 true 时加省略号 */
	public static String getStrFomat(String str, int length, boolean dots) {
		// Null and short strings are returned unchanged. Length counts UTF-16 chars.
		if (str == null || str.length() <= length) {
			return str;
		}
		return str.substring(0, length) + (dots ? "..." : "");
	}

	/** 百分比文字，如 (45, 90) -> "50%" */
	public static String myPercent(int progress, int max) {
		return myPercentN(progress, max) + "%";
	}

	/** 百分数（不带 %），如 (45, 90) -> "50" */
	public static String myPercentN(int progress, int max) {
		// Divides as a float, then truncates toward zero: (2, 3) gives "66". A max of 0 yields
		// Infinity or NaN, which cast to Integer.MAX_VALUE or 0.
		return String.valueOf((int) (progress * 100f / max));
	}
}
