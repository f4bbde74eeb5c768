/*
 * Sets up the You2Pay pay SDK and runs purchases through it. init loads you2pay.properties from
 * assets, copies channel, appId, version and package name into SdkConfig, makes sure the order
 * table exists, and starts SIM registration and pay log upload. buy must come after init because
 * it reads mSettings. Each buy charges through Charge with the current bill type; a paid order is
 * recorded, uploaded and reported as 1, while a failure shows a dialog whose buttons either report
 * 0 or call payOther to retry with the next type.
 */
package com.velrono.you2pay;

import android.app.Activity;
import android.content.Context;

import com.dravetec.android.base.SdkConfig;
import com.dravetec.android.charge.Charge;
import com.dravetec.android.sdk.GameServer;
import com.dravetec.android.sdk.OrderDatabase;
import com.dravetec.android.sdk.PaymentFailureDialog;
import com.velrono.mian.MyTools;
import com.velrono.mian.VelroNoActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The game's wrapper of the You2Pay pay SDK (com.dravetec.android.sdk).
 */
public class You2Pay {
	private static You2Pay instance = null;
	/**
	 * The channel of this build, from the manifest's CHANNEL.
	 */
	public static String ChannelName = null;
	/**
	 * Umeng's pay source of each bill type, tried in this order: operator SMS, Alipay, bank card.
	 */
	public int[] BillType = { 5, 2, 3 };
	/**
	 * Index into BillType; payOther advances it and buy never resets it, so later purchases start
	 * from the last type tried.
	 */
	public int mBillType = 0;
	/**
	 * you2pay.properties: appId, and each pay code's item as name,price in fen,coin
	 */
	private Properties mSettings = new Properties();
	private Activity mActivity = null;
	private String mCode = null;

	public static You2Pay getInstance() {
		if (instance == null)
			instance = new You2Pay();
		return instance;
	}

	public void init() {
		Context context = VelroNoActivity.main;
		ChannelName = VelroNoActivity.CHANNEL;
		try {
			InputStream is = context.getAssets().open("you2pay.properties");
			// Reading through a UTF-8 reader keeps non-ASCII item names intact; Properties.load
			// given a bare InputStream would decode as ISO-8859-1.
			mSettings.load(new InputStreamReader(is, "UTF-8"));
			is.close();
		} catch (IOException e) {
			// A missing file is only printed, leaving mSettings empty: appId becomes null and any
			// later buy throws NullPointerException at getProperty(code).split.
			e.printStackTrace();
		}
		SdkConfig.setContext(context);
		SdkConfig.channel = ChannelName;
		SdkConfig.appId = mSettings.getProperty("appId");
		SdkConfig.version = MyTools.VersionName;
		SdkConfig.packageName = context.getPackageName();

		OrderDatabase orderdb = new OrderDatabase();
		if (!orderdb.tableExists(OrderDatabase.orderTable))
			orderdb.createTable();
		// 每张SIM卡只注册一次
		String iccid = context.getSharedPreferences("you2gamesdk", Context.MODE_PRIVATE).getString("iccid", null);
		// Both a missing stored serial and a different current SIM start registration, so a
		// swapped SIM card gets registered too.
		if (iccid == null || !iccid.equals(GameServer.getIccid()))
			GameServer.startRegistration();
		// 上传还没有发送的支付日志
		if (GameServer.isNetworkAvailable(context))
			GameServer.startPayLogUpload();
	}

	public void buy(Activity activity, final String code) {
		mActivity = activity;
		mCode = code;
		final String orderId = GameServer.generateOrderId();
		// Example: 001=Coins,200,100 splits into item[0] Coins, item[1] 200 fen and item[2] 100
		// coins; an unknown code gives null from getProperty and split throws
		// NullPointerException.
		final String[] item = mSettings.getProperty(code).split(",");
		Charge.pay(activity, BillType[mBillType], orderId, item[1], new Charge.Listener() {
			@Override
			public void onResult(boolean paid) {
				if (paid) {
					// recordOrder receives coin, price and name, the reverse of their order in the
					// property, plus the bill type and code.
					GameServer.recordOrder(orderId, item[2], item[1], item[0], BillType[mBillType], code);
					GameServer.startPayLogUpload();
					VelroNoActivity.payResult((byte) 1);
				} else {
					// The failure dialog is posted to the UI thread through the activity saved by
					// buy, whatever thread this callback arrives on.
					mActivity.runOnUiThread(new PaymentFailureDialog());
				}
			}
		});
	}

	/**
	 * Tries the last purchase again with the next bill type.
	 */
	public void payOther() {
		// Wraps around: with three types, index 2 returns to 0. Needs an earlier buy, since
		// mActivity and mCode start null.
		mBillType = (mBillType + 1) % BillType.length;
		buy(mActivity, mCode);
	}
}
