/*
 * Turns Base64 text into raw bytes; malformed input makes Android's Base64 throw
 * IllegalArgumentException.
 */
package com.dravetec.android.sdk;

import android.util.Base64;

final class StringDecoder {

	/**
	 * The bytes of a signature kept in its Base64 text form.
	 */
	static byte[] decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
