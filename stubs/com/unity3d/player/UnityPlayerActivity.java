package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's UnityPlayerActivity, the activity that hosts the game. Here it is
 * a plain Activity that loads the game's native library (libmain, from stubs/native/main.c), as the
 * engine does when it starts.
 */
public class UnityPlayerActivity extends Activity {
	static {
		System.loadLibrary("main");
	}
}
