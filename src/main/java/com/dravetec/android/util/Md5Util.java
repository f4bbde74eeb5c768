/*
 * Hashes text to a 32-character lower-case hex MD5 string.
 */
package com.dravetec.android.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;

public final class Md5Util {

	/**
	 * Lower-case hex MD5 of the string's UTF-8 bytes.
	 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xFF stops negative bytes from sign-extending, and %02x pads to two
				// digits, so 0x0A becomes 0a and each of the 16 digest bytes gives exactly two
				// characters.
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms are required to provide MD5, so this branch is not expected; it is
			// rethrown unchecked so callers need no catch.
			throw new IllegalStateException(e);
		}
	}
}
