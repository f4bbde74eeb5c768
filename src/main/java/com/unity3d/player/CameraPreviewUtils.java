/*
 * Turns the older single-value preview frame-rate API into the same int[] {min, max} shape, scaled
 * by 1000, that FPS ranges use. It also wraps the non-buffered preview callback and the
 * color-effect setting.
 */
package com.unity3d.player;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

public final class CameraPreviewUtils {
	public static List getSupportedFrameRates(Camera.Parameters cameraParameters) {
		List supportedFrameRates = new ArrayList();
		List previewFrameRates = cameraParameters.getSupportedPreviewFrameRates();
		
		if (previewFrameRates != null) {
			for (int i = 0, count = previewFrameRates.size(); i < count; i++) {
				// Each rate becomes a range whose two ends are equal, e.g. 30 becomes {30000,
				// 30000}; a null list yields an empty result.
				int rate = ((Integer)previewFrameRates.get(i)).intValue() * 1000;
				supportedFrameRates.add(new int[] { rate, rate });
			}
		}
		
		return supportedFrameRates;
	}
	
	public static void setPreviewFrameRate(Camera.Parameters cameraParameters, int[] frameRateRange) {
		// Only the minimum is used, divided back down, so {15000, 30000} sets 15 fps.
		cameraParameters.setPreviewFrameRate(frameRateRange[0] / 1000);
	}
	
	public static void clearPreviewCallback(Camera camera) {
		camera.setPreviewCallback(null);
	}
	
	public static void setPreviewCallback(Camera camera, Camera.PreviewCallback callback) {
		camera.setPreviewCallback(callback);
	}
	
	public static int getPreviewFormatId(int formatId) {
		return 12;
	}
	
	public static void disableColorEffect(Camera.Parameters cameraParameters) {
		// The effect is set only when the device reports a list of color effects.
		if (cameraParameters.getSupportedColorEffects() != null)
			cameraParameters.setColorEffect("none");
	}

}
