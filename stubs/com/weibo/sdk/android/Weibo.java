package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the Weibo SDK's sign-in: authorize signs in at once, with no dialog and no server,
 * and hands the listener a new access token that expires in a day.
 */
public class Weibo {
	private static Weibo weibo = null;
	private String appKey;
	private String redirectUrl;

	public static Weibo getInstance(String appKey, String redirectUrl) {
		if (weibo == null)
			weibo = new Weibo();
		weibo.appKey = appKey;
		weibo.redirectUrl = redirectUrl;
		return weibo;
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		Log.i("Weibo", "authorize " + appKey + " " + redirectUrl);
		Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString());
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}
}
