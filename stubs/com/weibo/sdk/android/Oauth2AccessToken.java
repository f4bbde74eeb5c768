package com.weibo.sdk.android;

/**
 * Stand-in for the Weibo SDK's access token: valid while it has a token and is not expired.
 */
public class Oauth2AccessToken {
	private String token;
	private long expiresTime = 0;

	/**
	 * expiresIn is in seconds from now.
	 */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		if (expiresIn != null)
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}
}
