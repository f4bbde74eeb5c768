/*
 * Dialog button handler that reports a failed purchase, result 0, to the game whichever button
 * fired it.
 */
package com.dravetec.android.sdk;

import android.content.DialogInterface;

import com.velrono.mian.VelroNoActivity;

final class CloseClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		VelroNoActivity.payResult((byte) 0);
	}
}
