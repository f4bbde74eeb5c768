package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Umeng's analytics SDK: each event is written to the log under the tag "Umeng".
 */
public class MobclickAgent {
	/**
	 * Only writes to the log here; Umeng's SDK records the event for its analytics.
	 */
	public static void onEvent(Context context, String event, Map<String, String> map) {
		Log.i("Umeng", "onEvent " + event + " " + map);
	}
}
