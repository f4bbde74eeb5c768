/*
 * Maps a mouse event's pressed buttons to an index: 0 for primary, 1 for secondary, 2 for
 * tertiary.
 */
package com.unity3d.player;

import android.view.MotionEvent;

public final class MouseButtonHelper {

    public static int getPrimaryButtonIndex(MotionEvent event) {
        // The checks run in that order, so with primary and secondary both held the result is 0;
        // no listed button also gives 0.
        int state = event.getButtonState();
        if ((state & MotionEvent.BUTTON_PRIMARY) == MotionEvent.BUTTON_PRIMARY) {
            return 0;
        }
        if ((state & MotionEvent.BUTTON_SECONDARY) == MotionEvent.BUTTON_SECONDARY) {
            return 1;
        }
        if ((state & MotionEvent.BUTTON_TERTIARY) == MotionEvent.BUTTON_TERTIARY) {
            return 2;
        }
        return 0;
    }
}
