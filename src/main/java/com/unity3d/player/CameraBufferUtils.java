/*
 * Wraps the Camera calls for buffered preview. setPreviewBufferCallback registers two equally
 * sized byte buffers and then the callback, addCallbackBuffer hands a single buffer back to the
 * camera, and clearPreviewBufferCallback detaches the callback.
 */
package com.unity3d.player;

import android.graphics.ImageFormat;
import android.hardware.Camera;

public final class CameraBufferUtils {
	public static void clearPreviewBufferCallback(Camera camera) {
		camera.setPreviewCallbackWithBuffer(null);
	}
	
	public static void setPreviewBufferCallback(Camera camera, Camera.Size previewSize, int bufferFormatBitsPerPixel, Camera.PreviewCallback callback) {
        // The size is the pixel count times bits per pixel, divided by 8, plus 4096 spare bytes;
        // at 640x480 and 12 bits that gives 640*480*12/8 + 4096 = 464896.
        int requiredBufferSize = previewSize.width * previewSize.height * bufferFormatBitsPerPixel / 8 + 4096;
        
        camera.addCallbackBuffer(new byte[requiredBufferSize]);
        camera.addCallbackBuffer(new byte[requiredBufferSize]);
        camera.setPreviewCallbackWithBuffer(callback);
	}

	public static void addCallbackBuffer(Camera camera, byte[] buffer) {
		camera.addCallbackBuffer(buffer);
	}
	
	public static int getImageBitsPerPixel(int imageFormatId) {
		// Reports the bits per pixel of the NV21 format.
		return ImageFormat.getBitsPerPixel(ImageFormat.NV21);
	}
}
