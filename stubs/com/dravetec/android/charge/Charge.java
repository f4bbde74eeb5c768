package com.dravetec.android.charge;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the charge behind the You2Pay pay SDK (operator SMS, Alipay, bank card), a billing
 * service that cannot be had here. It charges nothing and answers unpaid, unless a test's own call
 * to setPaid says otherwise; each charge is written to the log under the tag "Charge".
 */
public final class Charge {

	public interface Listener {
		void onResult(boolean paid);
	}

	private static boolean paid = false;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void pay(Activity activity, int billType, String orderId, String price, Listener listener) {
		Log.i("Charge", "bill type " + billType + " order " + orderId + " " + price + " fen: "
				+ (paid ? "paid" : "not paid"));
		listener.onResult(paid);
	}
}
