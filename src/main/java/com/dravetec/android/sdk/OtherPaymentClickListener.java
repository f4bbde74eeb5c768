/*
 * Dialog button handler that retries the last You2Pay purchase with the next bill type through
 * payOther, whichever button fired it.
 */
package com.dravetec.android.sdk;

import android.content.DialogInterface;

import com.velrono.you2pay.You2Pay;

final class OtherPaymentClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		You2Pay.getInstance().payOther();
	}
}
