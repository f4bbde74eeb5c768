/*
 * Shows a payment-failure dialog: the positive button goes to OtherPaymentClickListener and the
 * negative one to CloseClickListener. show() needs a looper thread and an Activity context from
 * SdkConfig.getContext().
 */
package com.dravetec.android.sdk;

import android.app.AlertDialog;

import com.dravetec.android.base.SdkConfig;

public final class PaymentFailureDialog implements Runnable {

	@Override
	public final void run() {
		AlertDialog.Builder paymentFailureDialog = new AlertDialog.Builder(
				SdkConfig.getContext());
		paymentFailureDialog.setTitle("");
		paymentFailureDialog.setMessage("支付失败，是否选择其他支付?");
		paymentFailureDialog.setPositiveButton("确定",
				new OtherPaymentClickListener());
		
		paymentFailureDialog.setNegativeButton("关闭",
				new CloseClickListener());
		paymentFailureDialog.show();
	}

}
