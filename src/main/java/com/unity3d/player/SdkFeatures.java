/*
 * Checks the device's API level once, when the class loads, and creates each helper only when its
 * minimum level is met. Below that level the field is null, so callers must check the matching
 * flag or null before use. systemUi is typed by the SystemFeatures interface and holds a
 * SystemUiController.
 */
package com.unity3d.player;

import android.os.Build;

public final class SdkFeatures {
    private static boolean sdkAtLeast5 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    static final boolean sdkAtLeast8 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    static final boolean sdkAtLeast9 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    static final boolean sdkAtLeast11 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    static final boolean sdkAtLeast12 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    static final boolean sdkAtLeast14 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    static final CameraPreviewUtils cameraPreview = sdkAtLeast5 ? new CameraPreviewUtils() : null;
    static final CameraBufferUtils cameraBuffer = sdkAtLeast8 ? new CameraBufferUtils() : null;
    static final CameraDeviceUtils cameraDevice = sdkAtLeast9 ? new CameraDeviceUtils() : null;
    static final SystemFeatures systemUi = sdkAtLeast11 ? new SystemUiController() : null;
    static final InputDeviceHelper inputDevices = sdkAtLeast12 ? new InputDeviceHelper() : null;
    static final MouseButtonHelper mouseButtons = sdkAtLeast14 ? new MouseButtonHelper() : null;
}
