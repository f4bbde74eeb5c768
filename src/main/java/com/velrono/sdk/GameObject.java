/*
 * Plain holder for a game entry: its position, link, and two icons with their URLs.
 */
package com.velrono.sdk;

import android.graphics.Bitmap;

public class GameObject{
	public int mX;
	public int mY;
	public String mUrl;
	public String mIconUpUrl;
	public String mIconDownUrl;
	public Bitmap mIconUp;
	public Bitmap mIconDown;
}
