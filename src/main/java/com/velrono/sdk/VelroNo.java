/*
 * Fetches a promotion entry from serverUrl on a background thread, parses the JSON answer on the
 * UI thread, and keeps a GameObject for type 1 or an ADObject for type 2 with the answer's url and
 * the caller's icon in static fields. autoShowButton or autoShowBar then puts that icon on a game
 * ImageButton whose click opens the url in a viewer. All state is static and shared: IsUnity and
 * openDebug must run before init to affect the request, and onDestroy makes a pending answer be
 * dropped.
 */
package com.velrono.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.velrono.mian.MyTools;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The promotion SDK client: asks the promotion server which entry the game shows, a button (1) or
 * a bar (2), and shows it on the game's own controls.
 */
public class VelroNo {

	public interface LGListener<T> {
		void onSuccess(T result);

		void onError(Exception e);

		void onCanceled();
	}

	private static final String TAG = "VelroNo";
	/**
	 * The promotion server's address; runs and tests point it at this machine.
	 */
	public static String serverUrl = "http://www.velrono.example/sdk/entry";
	private static boolean blnIsUnity = false;
	private static boolean blnIsDebug = false;
	private static boolean blnIsDestroyed = false;
	private static GameObject mGame = null;
	private static ADObject mAD = null;

	/**
	 * Tells the server that the game runs on Unity.
	 */
	public static void IsUnity() {
		blnIsUnity = true;
	}

	/**
	 * Writes the requests and the answers to the log.
	 */
	public static void openDebug(Activity activity) {
		blnIsDebug = true;
	}

	/**
	 * Asks the server off the UI thread; the listener gets the entry's type, or the error, on the
	 * UI thread.
	 */
	public static void init(final Activity activity, final String channel, final Bitmap icon,
			final LGListener<Byte> listener) {
		// Cleared here so that a fresh init after onDestroy delivers its answer again.
		blnIsDestroyed = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Example: channel abc after IsUnity gives the query channel=abc&unity=1.
				String value = "channel=" + channel + "&unity=" + (blnIsUnity ? 1 : 0);
				if (blnIsDebug)
					Log.d(TAG, "request " + serverUrl + "?" + value);
				final String answer = MyTools.getHttp(serverUrl, value);
				if (blnIsDebug)
					Log.d(TAG, "answer " + answer);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A late answer after onDestroy is dropped before the listener, so neither
						// onSuccess nor onError fires.
						if (blnIsDestroyed)
							return;
						byte type;
						try {
							if (answer == null)
								throw new IOException("no answer from " + serverUrl);
							JSONObject entry = new JSONObject(answer);
							// The int is narrowed to a byte, so 257 would read as 1; any other
							// type reaches onSuccess but stores nothing, and a missing type key
							// throws JSONException into onError.
							type = (byte) entry.getInt("type");
							if (type == 1) {
								mGame = new GameObject();
								mGame.mUrl = entry.getString("url");
								mGame.mIconUp = icon;
							} else if (type == 2) {
								mAD = new ADObject();
								mAD.mUrl = entry.getString("url");
								mAD.mImage = icon;
							}
						} catch (IOException | JSONException e) {
							listener.onError(e);
							return;
						}
						// onSuccess runs outside the try, so an exception thrown by the listener
						// itself is not turned into onError.
						listener.onSuccess(type);
					}
				});
			}
		}).start();
	}

	/**
	 * Needs an earlier init whose answer had type 1; otherwise mGame is null and this throws
	 * NullPointerException.
	 */
	public static void autoShowButton(ImageButton button) {
		show(button, mGame.mIconUp, mGame.mUrl);
	}

	/**
	 * Needs an earlier init whose answer had type 2; otherwise mAD is null and this throws
	 * NullPointerException.
	 */
	public static void autoShowBar(ImageButton bar) {
		show(bar, mAD.mImage, mAD.mUrl);
	}

	private static void show(ImageButton view, Bitmap image, final String url) {
		view.setImageBitmap(image);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the viewer from the clicked view's own context, so no activity has to be
				// kept for it.
				v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}

	/**
	 * No answer reaches the game after this.
	 */
	public static void onDestroy() {
		// The request thread still runs to completion; only its result is ignored once this is
		// set.
		blnIsDestroyed = true;
	}
}
