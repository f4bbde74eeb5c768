/*
 * Tests the China Mobile game-base path chosen by SdkId 6: a failed and then a paid purchase with
 * their Unity results and analytics lines, the SDK's exit dialog, and that music and more-games
 * calls reach the SDK only for id 6.
 */
package com.velrono.mian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import cn.cmgame.billing.api.GameInterface;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChinaJDTest extends AppTest {
	static final String PAY = "{\"SdkId\":6,\"code\":\"001\",\"props\":\"金币\",\"price\":\"200\"}";

	@Test
	public void purchaseThroughTheGameBaseSdk() {
		activity.InitSdk("{\"SdkId\":6}");
		// The first attempt runs while the fake SDK is unpaid, so Unity receives result 0.
		activity.PaySdk(PAY);
		idle();
		GameInterface.setPaid(true);
		activity.PaySdk(PAY);
		idle();
		assertEquals(Arrays.asList("initializeApp com.velrono.mian.VelroNoActivity", "doBilling 001: not paid",
				"doBilling 001: paid"), log("CMGame"));
		assertEquals(Arrays.asList("Iap.PayResult_Android {\"result\":0}", "Iap.PayResult_Android {\"result\":1}"),
				log("UnitySendMessage"));
		// The 2.0 in the pay line is the price 200 from PAY divided by 100.
		assertTrue(log("Umeng").containsAll(Arrays.asList("onEvent buy state {fail=金币}", "pay 2.0 金币 1 0.0 5",
				"onEvent buy {succeed=金币}", "onEvent buy state {succeed=金币}")));
	}

	@Test
	public void onExitAsksTheSdkFirst() {
		activity.InitSdk("{\"SdkId\":6}");
		idle();
		activity.onExit("Fortress");
		// Exit waits on the SDK's dialog; the activity keeps running until its positive button
		// confirms.
		assertFalse(activity.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void musicAndMoreGamesComeFromTheSdkForId6Only() {
		GameInterface.setMusicEnabled(false);
		assertFalse(activity.isMusicEnabled(6));
		assertTrue(activity.isMusicEnabled(0));
		// Ids other than 6, such as 0 and 7, ignore the SDK's setting and report music as on.
		assertTrue(activity.isMusicEnabled(7));
		activity.viewMoreGames(1);
		activity.viewMoreGames(6);
		// Only the id 6 call reaches the SDK; id 1 logs nothing.
		assertEquals(Arrays.asList("viewMoreGames"), log("CMGame"));
	}
}
