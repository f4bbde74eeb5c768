package com.tencent.webnet;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Tencent SDK's lifecycle interface: it keeps the game's current activity until
 * Destroy, and writes both calls to the log under the tag "Tencent".
 */
public class WebNetInterface {
	private static Activity curActivity = null;

	public static void SetCurActivity(Activity activity) {
		curActivity = activity;
		Log.i("Tencent", "SetCurActivity " + activity.getClass().getName());
	}

	public static void Destroy() {
		Log.i("Tencent", "Destroy " + (curActivity == null ? null : curActivity.getClass().getName()));
		curActivity = null;
	}
}
