/*
 * Routes the game's purchase, exit, music and more-games requests to the GameInterface billing SDK
 * and maps its callbacks back onto VelroNoActivity. One lazily created instance serves all
 * callers. init, onExit and viewMoreGames pass the static VelroNoActivity.main, so that activity
 * must be set before any of them runs, and init must come before buy.
 */
package com.velrono.jd;

import android.app.Activity;

import cn.cmgame.billing.api.BillingResult;
import cn.cmgame.billing.api.GameInterface;

import com.velrono.mian.VelroNoActivity;

/**
 * The game's wrapper of China Mobile's game-base SDK (SdkId 6).
 */
public class ChinaJD {
	private static ChinaJD instance = null;

	public static ChinaJD getInstance() {
		if (instance == null)
			instance = new ChinaJD();
		return instance;
	}

	public void init() {
		// Hands the static main activity to the SDK, so main must already hold the running
		// activity.
		GameInterface.initializeApp(VelroNoActivity.main);
	}

	/**
	 * Bills the pay point code; the game gets 1 paid, 0 failed or -1 cancelled.
	 */
	public void buy(Activity activity, String code) {
		GameInterface.doBilling(activity, true, true, code, null, new GameInterface.IPayCallback() {
			@Override
			public void onResult(int resultCode, String billingIndex, Object obj) {
				// Any code other than SUCCESS or CANCELLED, including codes not known here, is
				// reported to the game as failure 0.
				switch (resultCode) {
				case BillingResult.SUCCESS:
					VelroNoActivity.payResult((byte) 1);
					break;
				case BillingResult.CANCELLED:
					VelroNoActivity.payResult((byte) -1);
					break;
				default:
					VelroNoActivity.payResult((byte) 0);
					break;
				}
			}
		});
	}

	public void onExit() {
		GameInterface.exit(VelroNoActivity.main, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				VelroNoActivity.main.exitApp();
			}

			@Override
			public void onCancelExit() {
			}
		});
	}

	public boolean isMusicEnabled() {
		return GameInterface.isMusicEnabled();
	}

	public void viewMoreGames() {
		GameInterface.viewMoreGames(VelroNoActivity.main);
	}
}
