/*
 * Plain holder for one ad: its position, link, image URL, loaded image and close flag.
 */
package com.velrono.sdk;

import android.graphics.Bitmap;

public class ADObject{
	public int mX;
	public int mY;
	public String mUrl;
	public String mImageUrl;
	public Bitmap mImage;
	public boolean mClose;
}
