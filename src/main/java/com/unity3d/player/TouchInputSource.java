/*
 * Interface for queueing motion events described by flat arrays for dispatch, plus a query for the
 * touchpad's coordinate range.
 */
package com.unity3d.player;

import android.graphics.RectF;

public interface TouchInputSource {
    void queueMotionEvent(long downTime, long eventTime, int action, int pointerCount, int[] pointerIds, float[] pointerCoords, int metaState, float xPrecision, float yPrecision, int deviceId, int edgeFlags, int source, int flags, int batchCount, long[] batchTimestamps, float[] batchCoords);
    RectF getTouchRange();
}
