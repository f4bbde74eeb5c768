package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's update SDK: calls are written to the log under the tag "Umeng"; the check
 * finds no update.
 */
public class UmengUpdateAgent {
	private static String channel = null;

	public static void setUpdateCheckConfig(boolean check) {
		Log.i("Umeng", "setUpdateCheckConfig " + check);
	}

	public static void setChannel(String name) {
		channel = name;
	}

	/**
	 * Umeng's agent asks its server for a newer version and may prompt; this one never checks.
	 */
	public static void update(Context context) {
		Log.i("Umeng", "update " + context.getPackageName() + " channel " + channel + ": no update");
	}
}
