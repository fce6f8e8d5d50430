/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the digest as 32 lowercase hex digits.
 */
package com.rensanex.app.framework.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

	public enum RESULT_TYPE {
		TYPE_32_LOW /* 32位小写 */
	}

	private static final MD5Utils instance = new MD5Utils();

	public static MD5Utils getInstance() {
		return instance;
	}

	/**
	 * The type argument is never read; the result is always 32 lowercase digits.
	 */
	public String getMD5Str(String str, RESULT_TYPE type) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			// Signum 1 makes BigInteger read the digest as unsigned, and %032x restores leading
			// zeros that BigInteger drops.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this branch only wraps the checked
			// exception.
			throw new IllegalStateException(e);
		}
	}
}
