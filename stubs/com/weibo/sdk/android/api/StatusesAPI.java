package com.weibo.sdk.android.api;

import android.util.Log;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Weibo SDK's status API: upload posts nothing anywhere. A picture that exists
 * gives onComplete with the status as posted; a missing one gives onIOException.
 */
public class StatusesAPI {
	/**
	 * The token is ignored here, whereas Weibo's API sends it with each request.
	 */
	public StatusesAPI(Oauth2AccessToken accessToken) {
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		File picture = new File(file);
		if (!picture.isFile()) {
			listener.onIOException(new FileNotFoundException(file));
			return;
		}
		try {
			JSONObject status = new JSONObject();
			status.put("text", content);
			status.put("pic", picture.getName());
			status.put("size", picture.length());
			status.put("geo", lat + "," + lon);
			Log.i("Weibo", "upload " + status);
			listener.onComplete(status.toString());
		} catch (JSONException e) {
			listener.onIOException(new java.io.IOException(e));
		}
	}
}
