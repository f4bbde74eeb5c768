/*
 * Captures the GL frame buffer into a bitmap and shows it. captureFrame must run first to fill the
 * snapshot; applySnapshot then displays it, sized to the bitmap's pixels and anchored top-left
 * through FrameLayout layout params.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES10;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class ScreenshotView extends ImageView {
	private Bitmap snapshot;

	public ScreenshotView(Context context) {
		super(context);
		snapshot = null;
	}
	
	public final void applySnapshot() {
		// Before any capture the snapshot is null and this call does nothing.
		if (snapshot != null) {
			setImageBitmap(snapshot);
			setLayoutParams(new FrameLayout.LayoutParams(snapshot.getWidth(), snapshot.getHeight(), Gravity.TOP | Gravity.LEFT));
			setPadding(0, 0, 0, 0);
		}
	}
	
	// Reads the current GL frame and stores it flipped vertically
	public final void captureFrame(int width, int height) 
	{
        // Four bytes per RGBA pixel, e.g. 800x480 needs 1,536,000 bytes; the pixels are read from
        // the GL context current on the calling thread.
        int bufferSize = width * height * 4;
        ByteBuffer img = ByteBuffer.allocateDirect(bufferSize);
        img.order(ByteOrder.nativeOrder());
        img.position(0);
        GLES10.glReadPixels(0, 0, width, height, GLES10.GL_RGBA, GLES10.GL_UNSIGNED_BYTE, img);
        
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        img.position(0);
        bitmap.copyPixelsFromBuffer(img);
        Matrix matrix = new Matrix();
        // GL rows start at the bottom, so a vertical mirror puts the top row first.
        matrix.preScale(1.0f, -1.0f);
        
        snapshot = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
	}
	
}
