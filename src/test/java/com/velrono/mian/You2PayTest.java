/*
 * Checks the You2Pay path of VelroNoActivity, InitSdk and PaySdk, against the local GameSdkServer,
 * with Charge paying or not as setPaid says. Results are read in three places: the messages to the
 * game and to Umeng in the log, the order rows in OrderDatabase, and the requests the server
 * accepted. Uploads happen off the main thread, so their effects are awaited with waitFor.
 */
package com.velrono.mian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import com.dravetec.android.charge.Charge;
import com.dravetec.android.sdk.GameServer;
import com.dravetec.android.sdk.OrderDatabase;
import com.dravetec.android.sdk.SignatureVerifier;
import com.dravetec.android.server.GameSdkServer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class You2PayTest extends AppTest {
	/**
	 * Price 200 shows up as 2.0 in the Umeng pay event, and as money 200.0 with 2000 coins in the
	 * order row.
	 */
	static final String PAY = "{\"SdkId\":7,\"code\":\"001\",\"props\":\"金币礼包\",\"price\":\"200\"}";

	/** itemname money coin payflat complete of each order */
	static List<String> orders() {
		// Each row is its fields joined by spaces in column order; money is read as a float, so
		// 200 prints as 200.0.
		SQLiteDatabase db = new OrderDatabase().getReadableDatabase();
		Cursor c = db.rawQuery("select itemname, money, coin, payflat, complete from " + OrderDatabase.orderTable, null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext())
			rows.add(c.getString(0) + " " + c.getFloat(1) + " " + c.getInt(2) + " " + c.getInt(3) + " " + c.getInt(4));
		c.close();
		db.close();
		return rows;
	}

	/**
	 * Counts accepted requests whose text starts with the given action, query included.
	 */
	static long accepted(String action) {
		return server.accepted.stream().filter(r -> r.startsWith(action)).count();
	}

	@Test
	public void initSdkMakesTheOrderTableAndRegistersOncePerSim() throws Exception {
		activity.InitSdk("{\"SdkId\":7}");
		idle();
		assertTrue(new OrderDatabase().tableExists(OrderDatabase.orderTable));
		// A new SIM serial makes the second InitSdk register again and store the new ICCID under
		// "iccid" in the preferences you2gamesdk, so registration is counted twice, once per SIM.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimSerialNumber("89860099999999999999");
		activity.InitSdk("{\"SdkId\":7}");
		waitFor(() -> "89860099999999999999".equals(activity.getSharedPreferences("you2gamesdk", 0).getString("iccid", null)));
		assertEquals(2, accepted("sdkRegistUser.do?channel=velrono_official&appId=10001&imei=" + IMEI));
	}

	@Test
	public void unpaidPurchaseOffersOtherPaymentOrClose() {
		activity.PaySdk(PAY);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Unpaid, the activity offers another payment; the negative button sends result 0 to the
		// game and logs a fail event with the item name.
		assertEquals("支付失败，是否选择其他支付?", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(Arrays.asList("Iap.PayResult_Android {\"result\":0}"), log("UnitySendMessage"));
		assertTrue(log("Umeng").contains("onEvent buy state {fail=金币礼包}"));

		activity.PaySdk(PAY);
		idle();
		// Paying before the positive click makes the retry succeed through type 2: the third
		// Charge call starts with bill type 2 and the Umeng pay event ends in 2, where a direct
		// payment ends in 5.
		Charge.setPaid(true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Iap.PayResult_Android {\"result\":1}", log("UnitySendMessage").get(1));
		assertTrue(log("Umeng").contains("pay 2.0 金币礼包 1 0.0 2"));
		assertEquals(3, log("Charge").size());
		assertTrue(log("Charge").get(2).startsWith("bill type 2 "));
	}

	@Test
	public void paidPurchaseIsRecordedUploadedAndReported() throws Exception {
		Charge.setPaid(true);
		activity.PaySdk(PAY);
		idle();
		assertEquals(Arrays.asList("Iap.PayResult_Android {\"result\":1}"), log("UnitySendMessage"));
		assertTrue(log("Umeng").contains("pay 2.0 金币礼包 1 0.0 5"));
		assertTrue(log("Umeng").contains("onEvent buy {succeed=金币礼包}"));
		// The order row is recorded with payflat 5 and turns complete (last field 1) once the
		// upload is accepted.
		waitFor(() -> orders().equals(Arrays.asList("金币礼包 200.0 2000 5 1")));
		assertEquals(1, accepted("sdkPayLog.do"));
	}

	@Test
	public void uploadTheServerRefusesLeavesTheOrderIncomplete() throws Exception {
		// A server with another key rejects the signature: "sign error" is logged under the tag
		// str and the order stays incomplete with 0.
		GameSdkServer other = new GameSdkServer("OTHER_KEY");
		GameServer.serverUrl = other.url();
		Charge.setPaid(true);
		activity.PaySdk(PAY);
		waitFor(() -> log("str").contains("sign error"));
		assertEquals(Arrays.asList("金币礼包 200.0 2000 5 0"), orders());
		other.stop();
	}

	@Test
	public void orderIdsAndGameInfoSignature() throws Exception {
		// Order ids are 19 characters starting with today's yyyyMMdd; verifySignature must throw
		// IOException for this activity.
		String id = GameServer.generateOrderId();
		assertEquals(19, id.length());
		assertTrue(id.startsWith(new SimpleDateFormat("yyyyMMdd").format(new Date())));
		try {
			SignatureVerifier.verifySignature(activity);
			fail();
		} catch (IOException expected) {
		}
	}
}
