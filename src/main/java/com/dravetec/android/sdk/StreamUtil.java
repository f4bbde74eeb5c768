/*
 * Drains an input stream into memory and returns its contents as text.
 */
package com.dravetec.android.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class StreamUtil {

	/**
	 * Reads the stream to its end as UTF-8 text and closes it.
	 */
	static String readString(InputStream inputStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// The finally closes the stream even when a read throws, so callers need not close it
		// themselves.
		try {
			while ((len = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			inputStream.close();
		}
		// Decoding waits until every byte is gathered, so a multi-byte character split across two
		// 1024-byte reads stays intact.
		return out.toString("UTF-8");
	}
}
