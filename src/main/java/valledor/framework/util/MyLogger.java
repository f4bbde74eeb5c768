/*
 * Hands out one cached logger per tag that, only while Constants.sIsDebugLog is set, writes debug
 * and verbose lines under a fixed Android log tag.
 */
package valledor.framework.util;

import android.util.Log;

import java.util.Hashtable;

public class MyLogger {
	private static final String TAG = "[SAF_FRAMEWORK_IAP]";
	private String tag;
	private static Hashtable loggers = new Hashtable();

	private MyLogger(String tag) {
		this.tag = tag;
	}

	/**
	 * Creates and stores the logger on the first request for a tag, then returns that same
	 * instance; a null tag throws from Hashtable.
	 */
	public static MyLogger getLogger(String tag) {
		MyLogger myLogger = (MyLogger) loggers.get(tag);
		if (myLogger == null) {
			myLogger = new MyLogger(tag);
			loggers.put(tag, myLogger);
		}
		return myLogger;
	}

	public void d(String message) {

		if (Constants.sIsDebugLog) {
			// With tag Shop on thread main, d("hi") logs {Thread:main}[Shop:] hi.
			Log.d(TAG, "{Thread:" + Thread.currentThread().getName()+"}[" + this.tag + ":] " + message);
		}
	}

	public void v(String message) {

		if (Constants.sIsDebugLog) {
			Log.v(TAG, "{Thread:" + Thread.currentThread().getName()+"}[" + this.tag + ":] " + message);
		}
	}
}
