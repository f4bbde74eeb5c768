package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's UnityPlayer: a message for the game's C# scripts is written to
 * the log, so a run shows what reaches the game.
 */
public class UnityPlayer {
	/**
	 * Unity delivers the message to the named GameObject's method; here no script receives it.
	 */
	public static void UnitySendMessage(String obj, String method, String message) {
		Log.i("UnitySendMessage", obj + "." + method + " " + message);
	}
}
