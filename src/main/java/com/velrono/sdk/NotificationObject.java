/*
 * Plain holder for a notification: its link, icon, title, content, type, target package and
 * activity, time and day value; the strings default to empty.
 */
package com.velrono.sdk;

import android.graphics.Bitmap;

public class NotificationObject {
	public String mUrl = "";
	public String mIconUrl = "";
	public String mTitle = "";
	public String mContent = "";
	public Bitmap mIcon = null;
	public byte mType;
	public String mPackageName = "";
	public String mMainActivity = "";
	public String mTime = "";
	public int mDay;
}
