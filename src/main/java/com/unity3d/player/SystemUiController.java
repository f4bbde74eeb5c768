/*
 * Treats the low-profile system UI flag as fullscreen. The static savedSystemUiVisibility is
 * shared by every instance and view: listenSystemUiVisibility seeds it and keeps it current, and
 * setFullscreen edits and applies it. If the flag is cleared from outside, the listener restores
 * it after one second.
 */
package com.unity3d.player;

import android.opengl.GLSurfaceView;
import android.os.Vibrator;
import android.view.View;

public final class SystemUiController implements SystemFeatures {

    static int savedSystemUiVisibility;
    
    @Override
    public final void setPreserveEglContextOnPause(GLSurfaceView glView, boolean preserve) {
        glView.setPreserveEGLContextOnPause(preserve);
    }

    @Override
    public final void listenSystemUiVisibility(final View view) {
        savedSystemUiVisibility = view.getSystemUiVisibility();

        view.setOnSystemUiVisibilityChangeListener(new android.view.View.OnSystemUiVisibilityChangeListener() {

            @Override
            public final void onSystemUiVisibilityChange(final int newVisibility) {
                // XOR marks the bits that differ from the last known value; if low profile was set
                // and is now clear, that bit is set in changed and both tests pass.
                int changed = savedSystemUiVisibility ^ newVisibility;
                savedSystemUiVisibility = newVisibility;

                if ((changed & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0 && (newVisibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0) {
                    // Low profile was switched off: switch it back on after a short delay
                    view.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setSystemUiVisibility(newVisibility | View.SYSTEM_UI_FLAG_LOW_PROFILE);
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public void setFullscreen(View view, boolean fullscreen) {
        // Only the low-profile bit changes; the other saved flags are applied again unchanged.
        if (fullscreen)
            savedSystemUiVisibility |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        else
            savedSystemUiVisibility &= ~View.SYSTEM_UI_FLAG_LOW_PROFILE;
        
        view.setSystemUiVisibility(savedSystemUiVisibility);
    }

    @Override
    public final boolean hasVibrator(Vibrator vibrator) {
        return vibrator.hasVibrator();
    }
    
    @Override
    public boolean isFullscreen(View view) {
        // Reads the view's live flags, not the saved copy.
        return (view.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0;
    }
    
    @Override
    public void hideSystemUiTemporarily(final View view) {
        if (isFullscreen(view))
        {
            // setFullscreen updates the saved value before the view, so when the reported
            // visibility equals it, the listener's XOR shows no change and only this 500 ms
            // restore runs.
            setFullscreen(view, false);            
            view.getHandler().postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    setFullscreen(view, true);
                }
            }, 500);
        }
    }
}
