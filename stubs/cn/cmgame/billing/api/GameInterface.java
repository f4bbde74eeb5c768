package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

/**
 * Stand-in for China Mobile's game-base SDK, a billing service that cannot be had here. It bills
 * nothing and answers FAILED, unless a test's own call to setPaid says otherwise; the exit
 * confirmation is a plain dialog; calls are written to the log under the tag "CMGame".
 */
public class GameInterface {

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	private static boolean paid = false;
	private static boolean musicEnabled = true;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
	}

	public static void initializeApp(Activity activity) {
		Log.i("CMGame", "initializeApp " + activity.getClass().getName());
	}

	public static void doBilling(Context context, boolean useSim, boolean repeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		Log.i("CMGame", "doBilling " + billingIndex + (paid ? ": paid" : ": not paid"));
		callback.onResult(paid ? BillingResult.SUCCESS : BillingResult.FAILED, billingIndex, null);
	}

	public static void exit(Context context, final GameExitCallback callback) {
		new AlertDialog.Builder(context).setMessage("确定退出游戏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				}).show();
	}

	public static boolean isMusicEnabled() {
		return musicEnabled;
	}

	public static void viewMoreGames(Context context) {
		Log.i("CMGame", "viewMoreGames");
	}
}
