/*
 * Base class that starts VelroNoActivity under Robolectric with a fixed phone identity and a local
 * GameSdkServer, then waits for the SIM registration that the start triggers. Subclasses use
 * activity and app directly; idle runs posted main-thread work, waitFor polls for background
 * results, and log reads messages by tag. resetSdks puts the fake SDKs and the You2Pay bill type
 * back so no test leaks purchase state into the next.
 */
package com.velrono.mian;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;

import com.dravetec.android.charge.Charge;
import com.dravetec.android.sdk.GameServer;
import com.dravetec.android.server.GameSdkServer;
import com.velrono.you2pay.You2Pay;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Starts the app as Android does, on a phone with a device id and a SIM, with the game SDK
 * server's replacement on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final String IMEI = "865432101234567";
	static final String ICCID = "89860012345678901234";
	static GameSdkServer server;
	ActivityController<VelroNoActivity> app;
	VelroNoActivity activity;

	@Before
	public void startApp() throws Exception {
		// The server is created once and kept in a static field; each test only clears its
		// accepted list.
		if (server == null)
			server = new GameSdkServer("YOUR_SIGN_KEY");
		server.accepted.clear();
		// Points GameServer at the local server before the activity starts, so registration goes
		// there.
		GameServer.serverUrl = server.url();
		// Reset to null so nothing from an earlier test carries over.
		Rms.alCheckPayList = null;
		ShadowTelephonyManager tm = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE));
		// GameServer reads these phone ids; ICCID has to match the value waited for below.
		tm.setDeviceId(IMEI);
		tm.setSimSerialNumber(ICCID);
		tm.setSubscriberId("460001234567890");
		// setup takes the activity through create, start and resume before returning.
		app = Robolectric.buildActivity(VelroNoActivity.class).setup();
		activity = app.get();
		// the registration that the start began
		waitFor(() -> ICCID.equals(activity.getSharedPreferences("you2gamesdk", 0).getString("iccid", null)));
	}

	@After
	public void resetSdks() {
		Charge.setPaid(false);
		GameInterface.setPaid(false);
		GameInterface.setMusicEnabled(true);
		// You2Pay is a single shared instance, so without this a payOther advance would carry into
		// the next test.
		You2Pay.getInstance().mBillType = 0;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 10 ms, about 5 seconds; each round runs posted main-thread work so
		// UI-thread callbacks can finish.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		// Fails the test if the condition is still false after the last round.
		assertTrue(done.getAsBoolean());
	}

	/** The lines written to the log under tag. */
	static List<String> log(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			lines.add(item.msg);
		return lines;
	}
}
