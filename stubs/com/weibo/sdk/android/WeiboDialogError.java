package com.weibo.sdk.android;

/**
 * Stand-in for the Weibo SDK's error of the sign-in dialog.
 */
public class WeiboDialogError extends Exception {
	public WeiboDialogError(String message) {
		super(message);
	}
}
