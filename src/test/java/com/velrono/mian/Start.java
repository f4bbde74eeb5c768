/*
 * Runs the whole app start once in Robolectric against two local servers, one for the game SDK and
 * one for the promotion entry, whose answer can be set with -Dentry and the init JSON with -Dinit.
 * Phone ids and the signing certificate are set before the activity is built so that its start
 * reads them. It then runs the looper for about two seconds of real time so server answers can
 * arrive, and prints each overlay control, the dialog, the toast and the device values; it asserts
 * nothing.
 */
package com.velrono.mian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dravetec.android.sdk.GameServer;
import com.dravetec.android.server.GameSdkServer;
import com.velrono.sdk.VelroNo;
import com.velrono.sdk.server.PromotionServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app: Android launches the activity, the Unity game makes its calls at start, and the
 * log shows what reaches the game (UnitySendMessage), its native side (Game) and analytics
 * (Umeng); then what is on the screen is printed. README tells how to run it and its settings.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Sends Robolectric's log to standard output, where the calls reaching the game appear.
		ShadowLog.stream = System.out;
		GameSdkServer server = new GameSdkServer("YOUR_SIGN_KEY");
		PromotionServer promotion = new PromotionServer(
				System.getProperty("entry", "{\"type\":1,\"url\":\"http://www.velrono.example/games\"}"));
		// Points the SDK and promotion clients at the local servers before the activity starts.
		GameServer.serverUrl = server.url();
		VelroNo.serverUrl = promotion.url();

		// the phone has a device id and a SIM, the app a signing certificate
		Application app = RuntimeEnvironment.getApplication();
		ShadowTelephonyManager tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		tm.setDeviceId("865432101234567");
		tm.setSimSerialNumber("89860012345678901234");
		tm.setSubscriberId("460001234567890");
		PackageInfo pkg = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		pkg.signatures = new Signature[] { new Signature(getClass().getResourceAsStream("/app-cert.der").readAllBytes()) };

		// setup() takes the activity through create, start and resume, so the overlay and the
		// phone values exist before the game's calls.
		VelroNoActivity activity = Robolectric.buildActivity(VelroNoActivity.class).setup().get();
		activity.InitSdk(System.getProperty("init", "{\"SdkId\":7}"));
		// Runs what InitSdk queued on the main looper before the promotion client starts.
		shadowOf(Looper.getMainLooper()).idle();
		activity.initVelroNo(false);
		activity.openAds();
		// Alternates looper idling with real sleeps, 100 times 20 ms, so answers from server
		// threads can be posted and then handled.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}

		System.out.println("== on the screen ==");
		// The first child of the content view is the overlay; its children 0 and 1 are the
		// controls named in names, in that order.
		ViewGroup overlay = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		String[] names = { "promotion button", "promotion bar" };
		for (int i = 0; i < names.length; i++) {
			ImageButton control = (ImageButton) overlay.getChildAt(i);
			String picture = "no picture";
			if (control.getDrawable() instanceof BitmapDrawable)
				picture = "picture " + control.getDrawable().getIntrinsicWidth() + "x"
						+ control.getDrawable().getIntrinsicHeight();
			String opens = "";
			// performClick returns true only when a click listener is set, so only then is the
			// started intent read; a click that starts nothing prints null.
			if (control.performClick()) {
				Intent link = shadowOf(activity).getNextStartedActivity();
				opens = ", a click opens " + (link == null ? null : link.getData());
			}
			System.out.println(names[i] + ": " + (control.getVisibility() == View.VISIBLE ? "shown" : "hidden")
					+ ", " + picture + opens);
		}
		System.out.println("dialog: " + (ShadowDialog.getLatestDialog() == null ? "none" : "shown"));
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("device: IMEI " + MyTools.IMEI + ", screen " + MyTools.SrceenWidth + "x"
				+ MyTools.SrceenHeight + ", version " + activity.getVersionName() + ", channel "
				+ activity.getChannel() + ", signing key " + activity.getKey());
		server.stop();
		promotion.stop();
	}
}
