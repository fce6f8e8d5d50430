/*
 * Converts between byte arrays and hex text, reads and writes big-endian integers and the
 * variable-length size field used by the LAN frame beans, and appends the one-byte checksum. Every
 * method is static and stateless, and the readers index straight into the array, so an index too
 * close to the end throws ArrayIndexOutOfBoundsException.
 */
package com.rensanex.app.main.internet_part.utils;

import java.util.Arrays;

/**
 * 局域网协议的字节工具。多字节数值一律高字节在前（"Hight" 与不带后缀的方法相同）；
 * 长度字段为 MQTT 的可变长度编码（每字节 7 位，最高位表示后面还有字节，最多 4 字节）。
 */
public class ComUtil {

	public static String Byte2HexString(byte b) {
		// Masking keeps a negative byte to two digits: -1 prints as "ff", not as a sign-extended
		// value.
		return String.format("%02x", b & 0xFF);
	}

	public static String Bytes2HexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(Byte2HexString(x));
		}
		return sb.toString();
	}

	/** 每个字节写成 "x" 加两位十六进制，如 {0, 3} -> "x00x03" */
	public static String Bytes2SpecialHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append('x').append(Byte2HexString(x));
		}
		return sb.toString();
	}

	public static byte[] HexString2Bytes(String hex) {
		// Half the length is rounded down, so an odd-length string loses its last character; a
		// pair that is not hex throws NumberFormatException.
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	/** 命令帧末尾追加校验和：从第三个字节（跳过 EEEE 帧头）起累加，取低 8 位 */
	public static byte[] CheckSum(byte[] data) {
		int sum = 0;
		for (int i = 2; i < data.length; i++) {
			sum += data[i] & 0xFF;
		}
		byte[] out = Arrays.copyOf(data, data.length + 1);
		// Only the low 8 bits of the sum are kept: 0x80 and 0x90 add up to 0x110, which is stored
		// as 0x10.
		out[data.length] = (byte) sum;
		return out;
	}

	/** 两段拼接，null 视为空 */
	public static byte[] byteMerger(byte[] a, byte[] b) {
		if (a == null) a = new byte[0];
		if (b == null) b = new byte[0];
		byte[] out = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	public static byte[] encodeLengthToMqttLenght(int length) {
		byte[] out = new byte[4];
		int n = 0;
		do {
			// The least significant 7 bits come first, and every byte but the last carries 0x80.
			// For example, 200 gives 72 with 1 left over, so it is written as 0xC8, then 0x01.
			int digit = length % 128;
			length /= 128;
			out[n++] = (byte) (length > 0 ? digit | 0x80 : digit);
		} while (length > 0 && n < 4);
		return Arrays.copyOf(out, n);
	}

	/** offset 处长度字段的值；字段不完整时为 -1 */
	public static int decodeLengthToMqttLenght(byte[] data, int offset) {
		int n = decodeLengthBytes(data, offset);
		int length = 0;
		// The bytes are read from last to first, so the first byte ends up as the lowest digit: C8
		// 01 gives 1 * 128 + 72 = 200. When n is -1 the loop does not run.
		for (int i = n - 1; i >= 0; i--) {
			length = length * 128 + (data[offset + i] & 0x7F);
		}
		return n < 0 ? -1 : length;
	}

	/** offset 处长度字段占的字节数；字段不完整或超过 4 字节时为 -1 */
	public static int decodeLengthBytes(byte[] data, int offset) {
		// The search stops at four bytes or at the end of the array, whichever comes first, so a
		// field cut off by the array end is reported as -1.
		for (int i = 0; i < 4 && offset + i < data.length; i++) {
			if ((data[offset + i] & 0x80) == 0) {
				return i + 1;
			}
		}
		return -1;
	}

	public static short getShort(byte[] b, int index) {
		// Masking both bytes stops sign extension from spreading into the upper bits.
		return (short) (((b[index] & 0xFF) << 8) | (b[index + 1] & 0xFF));
	}

	public static short getShortHight(byte[] b, int index) {
		return getShort(b, index);
	}

	public static int getInt(byte[] b, int index) {
		// The cast keeps only the low 32 bits of the 4-byte value, so a first byte of 0x80 or more
		// gives a negative int.
		return (int) getLong(b, index, 4);
	}

	public static int getIntHight(byte[] b, int index) {
		return getInt(b, index);
	}

	public static long getLong(byte[] b, int index) {
		return getLong(b, index, 8);
	}

	private static long getLong(byte[] b, int index, int size) {
		long v = 0;
		for (int i = 0; i < size; i++) {
			v = (v << 8) | (b[index + i] & 0xFF);
		}
		return v;
	}

	public static byte[] putShort(short s) {
		return put(s, 2);
	}

	public static byte[] putIntHight(int i) {
		return put(i, 4);
	}

	public static byte[] putLong(long l) {
		return put(l, 8);
	}

	private static byte[] put(long v, int size) {
		byte[] b = new byte[size];
		// Fills from the last index while shifting right, so the highest byte lands first:
		// putShort((short) 0x0102) gives {1, 2}.
		for (int i = size - 1; i >= 0; i--, v >>= 8) {
			b[i] = (byte) v;
		}
		return b;
	}
}
