/*
 * Holds, in static fields, the values the pay SDK reads; all of them stay null until You2Pay.init
 * sets them.
 */
package com.dravetec.android.base;

import android.content.Context;

/**
 * The game's settings for the pay SDK, filled by its wrapper before any SDK call.
 */
public final class SdkConfig {
	public static String channel;
	public static String appId;
	public static String version;
	public static String packageName;
	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context ctx) {
		context = ctx;
	}
}
