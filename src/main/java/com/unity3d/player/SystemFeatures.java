/*
 * Contract for system features tied to newer APIs: keeping the EGL context on pause, a low-profile
 * "fullscreen" state with its listener and temporary reveal, and vibrator detection.
 */
package com.unity3d.player;

import android.opengl.GLSurfaceView;
import android.os.Vibrator;
import android.view.View;

public interface SystemFeatures {
    void setPreserveEglContextOnPause(GLSurfaceView glView, boolean preserve);
    void listenSystemUiVisibility(View view);
    void setFullscreen(View view, boolean fullscreen);
    boolean hasVibrator(Vibrator vibrator);
    boolean isFullscreen(View view);
    void hideSystemUiTemporarily(View view);

}
