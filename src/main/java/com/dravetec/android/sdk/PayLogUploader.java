/*
 * Runs uploadPayLogs with pay type 1 up to three times, stopping at the first call that returns 0.
 */
package com.dravetec.android.sdk;

import android.util.Log;

final class PayLogUploader implements Runnable{

	private final int payType;

	PayLogUploader() {
		payType = 1;
	}

	@Override
	public final void run() {

		for (int i = 0; i < 3; ++i) {
			if (0 == GameServer.uploadPayLogs(payType))
				break;
			Log.e("commit",""+i);
		}
	}
}
