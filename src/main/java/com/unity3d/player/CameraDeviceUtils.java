/*
 * Thin wrappers over the camera and motion-event APIs: counting and opening cameras by index,
 * reading a camera's facing and sensor orientation, and adjusting the preview FPS range and focus
 * mode on a Camera.Parameters object.
 */
package com.unity3d.player;

import android.hardware.Camera;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public final class CameraDeviceUtils {
	public static int getCameraCount() {
		return Camera.getNumberOfCameras();
	}
	
	public static int getEventSource(MotionEvent event) {
		return event.getSource();
	}
	
	public static Camera openCamera(int cameraIndex) {
		return Camera.open(cameraIndex);
	}
	
	/**
	 * Never returns null: when the parameters report no ranges, an empty list is returned, so
	 * callers can iterate without a check.
	 */
	public static List getSupportedFpsRanges(Camera.Parameters cameraParameters) {
		List supportedFpsRanges = cameraParameters.getSupportedPreviewFpsRange();
		if (supportedFpsRanges == null)
			supportedFpsRanges = new ArrayList();
		return supportedFpsRanges;
	}
	
	/**
	 * fpsRange must hold at least two elements, with the minimum at index 0 and the maximum at
	 * index 1.
	 */
	public static void setPreviewFpsRange(Camera.Parameters cameraParameters, int[] fpsRange) {
		cameraParameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
	}
	
	public static boolean isFrontFacing(int cameraIndex) {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		// Fills cameraInfo in place for the given index; the facing and orientation results come
		// from that filled object.
		Camera.getCameraInfo(cameraIndex, cameraInfo);
		return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}
	
	public static int getCameraOrientation(int cameraIndex) {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraIndex, cameraInfo);
		return cameraInfo.orientation;
	}
	
	/**
	 * The focus mode changes only when the device lists "continuous-video"; otherwise the current
	 * mode is kept.
	 */
	public static void setContinuousVideoFocus(Camera.Parameters cameraParameters) {
		if (cameraParameters.getSupportedFocusModes().contains("continuous-video"))
			cameraParameters.setFocusMode("continuous-video");
	}

}
