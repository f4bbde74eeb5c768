package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Umeng's game analytics SDK: each call is written to the log under the tag "Umeng".
 */
public class UMGameAgent {
	/**
	 * Every call only logs here, whereas Umeng's game SDK records levels, payments and events and
	 * reports them to Umeng.
	 */
	private static void log(String text) {
		Log.i("Umeng", text);
	}

	public static void init(Context context) {
		log("init " + context.getPackageName());
	}

	public static void onPause(Context context) {
		log("onPause");
	}

	public static void onResume(Context context) {
		log("onResume");
	}

	public static void onResume(Context context, String appkey, String channel) {
		log("onResume " + appkey + " " + channel);
	}

	public static void startLevel(String level) {
		log("startLevel " + level);
	}

	public static void failLevel(String level) {
		log("failLevel " + level);
	}

	public static void finishLevel(String level) {
		log("finishLevel " + level);
	}

	public static void pay(double money, String item, int number, double price, int source) {
		log("pay " + money + " " + item + " " + number + " " + price + " " + source);
	}

	public static void onEvent(Context context, String event) {
		log("onEvent " + event);
	}

	public static void onEvent(Context context, String event, Map<String, String> map) {
		log("onEvent " + event + " " + map);
	}
}
