/*
 * Writes messages to the Android log under the tag "Unity" only for error and warning priorities;
 * any other priority is dropped.
 */
package com.unity3d.player;

import android.util.Log;

final class LogUtil {

    protected static void Log(int priority, String message) {
        if (priority == Log.ERROR) {
            Log.e("Unity", message);
        }
        if (priority == Log.WARN) {
            Log.w("Unity", message);
        }
    }
}
