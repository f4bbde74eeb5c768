/*
 * Drives VelroNoActivity with the calls the game makes and checks what it shows and what it passes
 * on, read from the log under the tags Umeng, Game and UnitySendMessage. Dialogs and toasts appear
 * only after the main looper runs, so dialog() and click() idle it before anything is read.
 * getUUID blocks its caller while it waits for a MAC, so the MAC tests mix real threads and sleeps
 * with looper time, and set MyTools statics such as index and blnIsOpenSetting directly to reach
 * the states a retry leaves.
 */
package com.velrono.mian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

public class VelroNoActivityTest extends AppTest {

	/**
	 * Idles first so a dialog posted to the looper exists, then returns the latest alert dialog.
	 */
	static AlertDialog dialog() {
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Clicks and then idles so the listener's follow-up work has run before the caller asserts.
	 */
	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	/**
	 * Installs a fresh WifiInfo with the given MAC, null meaning none, as the current connection
	 * info.
	 */
	private void setMac(String mac) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(mac);
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	@Test
	public void startShowsHiddenOverlayReadsPhoneAndManifestAndReportsToUmeng() {
		// The overlay is the first child of the content view and holds two controls, both
		// INVISIBLE until the game opens ads.
		ViewGroup overlay = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, overlay.getChildCount());
		assertEquals(View.INVISIBLE, overlay.getChildAt(0).getVisibility());
		assertEquals(View.INVISIBLE, overlay.getChildAt(1).getVisibility());
		assertEquals(IMEI, MyTools.IMEI);
		assertEquals("com.velrono.fortress_coll", MyTools.PackageName);
		assertTrue(MyTools.SrceenWidth > 0 && MyTools.SrceenHeight > 0);
		// With Robolectric's default model GetIsMUCH is false; after the model is set to "MUCH i5"
		// a new activity must report true.
		assertFalse(activity.GetIsMUCH());
		assertEquals(Arrays.asList("init com.velrono.fortress_coll", "setUpdateCheckConfig false",
				"update com.velrono.fortress_coll channel velrono_official: no update",
				"onResume YOUR_UMENG_APPKEY velrono_official"), log("Umeng"));
		// Pausing, stopping and destroying must report onPause to Umeng and kill the app's own
		// process.
		app.pause().stop().destroy();
		assertTrue(log("Umeng").contains("onPause"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		ShadowBuild.setModel("MUCH i5");
		assertTrue(Robolectric.buildActivity(VelroNoActivity.class).setup().get().GetIsMUCH());
	}

	@Test
	public void getUUIDGivesTheGameImeiAndMac() {
		activity.getUUID(1);
		// With the default MAC, getUUID(1) hands the game the IMEI and the MAC in one call.
		assertEquals(Arrays.asList("setUUID(" + IMEI + ",02:00:00:00:00:00)"), log("Game"));
	}

	@Test
	public void getUUIDWithoutImeiOffersANewGame() {
		((ShadowTelephonyManager) shadowOf(activity.getSystemService(android.telephony.TelephonyManager.class)))
				.setDeviceId("null");
		// The device id text "null" counts as no IMEI: a save-error dialog appears, and accepting
		// it deletes the save.
		activity.getUUID(1);
		AlertDialog dialog = dialog();
		assertEquals("存档异常!", shadowOf(dialog).getTitle());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("deleteArchive()"), log("Game"));
	}

	@Test
	public void getUUIDWithoutMacWaitsForWifiToGiveOne() throws Exception {
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi off and no MAC: getUUID(2) asks the user, and the neutral button turns Wi-Fi on
		// and keeps a dialog shown while it waits.
		wifi.setWifiEnabled(false);
		setMac(null);
		activity.getUUID(2);
		AlertDialog dialog = dialog();
		assertEquals("无法获取设备信息！", shadowOf(dialog).getTitle());
		MyTools.index = 11; // as an earlier attempt that timed out leaves it
		click(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertTrue(wifi.isWifiEnabled());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// For 1.5 s without a MAC nothing reaches the game; a MAC that appears later is passed on,
		// then a toast shows and the dialog closes.
		Thread.sleep(1500);
		assertTrue(log("Game").isEmpty());
		setMac("a4:50:46:01:02:03");
		waitFor(() -> !log("Game").isEmpty());
		assertEquals(Arrays.asList("setUUID(" + IMEI + ",a4:50:46:01:02:03)"), log("Game"));
		waitFor(() -> "确认完成，祝您游戏愉快！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialog.isShowing());

		wifi.setWifiEnabled(false);
		// With blnIsOpenSetting set and Wi-Fi off, checkMacAdderss toasts that Wi-Fi is off and
		// shows the device-info dialog again.
		MyTools.blnIsOpenSetting = true;
		MyTools.checkMacAdderss();
		assertEquals("Wifi没有打开", ShadowToast.getTextOfLatestToast());
		assertEquals("无法获取设备信息！", shadowOf(dialog()).getTitle());

		wifi.setWifiEnabled(true);
		setMac(null);
		MyTools.blnIsOpenSetting = true;
		// With Wi-Fi on but no MAC, checkMacAdderss must return within a second; giving up happens
		// on the looper, and after 5 s of looper time the save-error dialog appears.
		long start = System.currentTimeMillis();
		MyTools.checkMacAdderss();
		assertTrue(System.currentTimeMillis() - start < 1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("存档异常!", shadowOf(dialog()).getTitle());
	}

	@Test
	public void getUUIDWithWifiOnPassesOnAMacThatComesDuringTheWait() {
		// A MAC set by another thread one second in must reach the game by the time getUUID(2)
		// returns, so getUUID waits on its caller's thread.
		setMac(null);
		new Thread(() -> {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			setMac("a4:50:46:01:02:03");
		}).start();
		activity.getUUID(2);
		assertEquals(Arrays.asList("setUUID(" + IMEI + ",a4:50:46:01:02:03)"), log("Game"));
	}

	@Test
	public void toastDialogAndLoadingShowOnTheHandlersThread() {
		activity.showToast("hello");
		idle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());

		// Both requests are queued before the looper runs, yet the latest dialog is the first, so
		// the second does not replace it; the positive button sends the named method to the named
		// object with an empty argument, and a request after the click opens a new dialog.
		activity.showDialog("continue?", "Menu", "OnOk");
		activity.showDialog("second", "Menu", "OnOther");
		AlertDialog dialog = dialog();
		assertEquals("continue?", shadowOf(dialog).getMessage());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Menu.OnOk "), log("UnitySendMessage"));
		activity.showDialog("again", "Menu", "OnAgain");
		assertEquals("again", shadowOf(dialog()).getMessage());

		// B_SHOW_DIALOG with a "text" entry in its data opens a loading dialog, and B_CLOSE_DIALOG
		// dismisses that same dialog.
		Message show = Message.obtain(VelroNoActivity.mHandler, VelroNoActivity.B_SHOW_DIALOG);
		show.getData().putString("text", "loading");
		show.sendToTarget();
		idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		VelroNoActivity.mHandler.sendEmptyMessage(VelroNoActivity.B_CLOSE_DIALOG);
		idle();
		assertFalse(loading.isShowing());
	}

	@Test
	public void sendSMSAsksBeforeThePurchase() {
		// sendSMS asks before buying, naming the item; the positive button reports paySuccess(1)
		// to the game and the neutral one paySuccess(0).
		activity.sendSMS(1, "10086", "buy", "金币");
		AlertDialog dialog = dialog();
		assertEquals("是否购买 金币 ？", shadowOf(dialog).getMessage());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		activity.sendSMS(1, "10086", "buy", "金币");
		click(dialog(), AlertDialog.BUTTON_NEUTRAL);
		assertEquals(Arrays.asList("paySuccess(1)", "paySuccess(0)"), log("Game"));
	}

	@Test
	public void exitDialogAndOnExitCloseTheGame() {
		// The neutral button of the exit dialog leaves the activity running; after InitSdk, onExit
		// finishes the activity with no click needed.
		MyTools.exitDialog("Fortress");
		AlertDialog dialog = dialog();
		assertEquals("Fortress", shadowOf(dialog).getTitle());
		click(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertFalse(activity.isFinishing());
		activity.InitSdk("{\"SdkId\":7}");
		idle();
		activity.onExit("Fortress");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void infoForTheGame() {
		// Expected values: the channel and version from the manifest, Chinese as the language, the
		// build brand as device name and today's date as yyyyMMdd.
		assertEquals("velrono_official", activity.getChannel());
		assertEquals("1.0", activity.getVersionName());
		assertEquals("1", activity.getVersionCode());
		assertEquals(activity.getApplicationInfo().sourceDir, activity.getAppPath());
		assertEquals("com.velrono.fortress_coll", activity.getPackageName());
		assertEquals("zh", activity.getDeviceLanguage());
		assertEquals(Build.BRAND, activity.getDeviceName());
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), activity.getTime());
	}

	@Test
	public void openWebAndOpenEmail() {
		activity.openWeb("http://www.velrono.example/help");
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.velrono.example/help", web.getDataString());

		// openEmail starts a chooser for result with request code 100, wrapping an ACTION_SEND
		// whose subject is Fortress and whose body names the version.
		activity.openEmail();
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(100, chooser.requestCode);
		Intent mail = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Fortress", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("[Version]：1.0"));
	}

	@Test
	public void keysReachTheGameOncePerPress() {
		// One event object is reused, so only the key code argument matters. BUTTON_X is sent as
		// index 1 and DPAD_CENTER as 4, while A and SEARCH keep their key codes 29 and 84; a
		// second down of X before its up is dropped, A's repeated down is sent twice, and BACK
		// never reaches the game.
		KeyEvent x = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X);
		activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_X, x);
		activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_X, x);
		activity.onKeyUp(KeyEvent.KEYCODE_BUTTON_X, x);
		activity.onKeyUp(KeyEvent.KEYCODE_BUTTON_X, x);
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, x);
		activity.onKeyDown(KeyEvent.KEYCODE_A, x);
		activity.onKeyDown(KeyEvent.KEYCODE_A, x);
		// SEARCH must be consumed on both down and up.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_SEARCH, x));
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_SEARCH, x));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(Arrays.asList("Iap.KeyEvents_Android {\"down\":true,\"index\":1}",
				"Iap.KeyEvents_Android {\"down\":false,\"index\":1}",
				"Iap.KeyEvents_Android {\"down\":true,\"index\":4}",
				"Iap.KeyEvents_Android {\"down\":true,\"index\":29}",
				"Iap.KeyEvents_Android {\"down\":true,\"index\":29}",
				"Iap.KeyEvents_Android {\"down\":true,\"index\":84}",
				"Iap.KeyEvents_Android {\"down\":false,\"index\":84}"), log("UnitySendMessage"));
	}

	@Test
	public void saveShareResultAndSpringBlossoms() {
		// The static saveGame and ShareResult reach the game through UnitySendMessage, while
		// openSpringBlossoms goes to the native side.
		VelroNoActivity.saveGame();
		VelroNoActivity.ShareResult((byte) 1);
		activity.openSpringBlossoms();
		assertEquals(Arrays.asList("Iap.SaveGame_Android ", "Iap.ShareResult_Android 1"), log("UnitySendMessage"));
		assertEquals(Arrays.asList("unlockSpringBlossoms()"), log("Game"));
	}
}
