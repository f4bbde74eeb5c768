/*
 * Shares a text post with an image on Weibo through a single lazily created instance. init must
 * run first to set the context and the SDK client. shareWeibo stores the text and the path and
 * starts authorization. On success AuthDialogListener builds an access token and uploads the post
 * through StatusesAPI. Each outcome is reported by a toast, and only a finished upload calls
 * VelroNoActivity.ShareResult.
 */
package com.velrono.mian;

import android.content.Context;
import android.os.Bundle;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

public class WeiboObject {
	private static WeiboObject wb = null;
	private Context mContext = null;
	private Weibo mWeibo;
	private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";// 开发者的appkey
	private static final String REDIRECT_URL = "http://app.example/weibo_auth.php";
	private String strText = null;
	private String strFile = null;

	private WeiboObject() {
		// Registers itself so later getInstace calls return this object.
		wb = this;
	}

	public static WeiboObject getInstace() {
		if (wb == null)
			return new WeiboObject();
		else
			return wb;
	}

	public void init(Context _context) {
		mContext = _context;
		mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
	}
	/**
	 * The text and the path are kept in fields that the listener reads later, so a second call
	 * before authorization finishes replaces them.
	 */
	public void shareWeibo(String text,String _path){
    	strText = text;
    	strFile = _path;
        mWeibo.authorize(mContext, new AuthDialogListener());
	}
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			// Stored in the static accessToken, which each authorization overwrites.
			accessToken = new Oauth2AccessToken(token, expires_in);
			if (accessToken.isSessionValid()) {
				VelroNoActivity.main.showToast("正在分享微博,稍后通知结果...");
				StatusesAPI api = new StatusesAPI(accessToken);
				api.upload(strText, strFile,"90.00", "90.00", new RequestListener() {
                    @Override
                    public void onIOException(IOException arg0) {
                    	VelroNoActivity.main.showToast("分享异常，请重试！");
                    }
                    @Override
                    public void onError(WeiboException arg0) {
                    	// A message containing "找不到" (not found) or "连接" (connect) is shown as a
                    	// network problem; any other message gets a generic error toast.
                    	if(arg0.getMessage().indexOf("找不到") != -1 || arg0.getMessage().indexOf("连接") != -1)
                    		VelroNoActivity.main.showToast("网络异常，请检查网络连接!");
                    	else
                    		VelroNoActivity.main.showToast("分享错误，请重试！");                    	
                    }
                    @Override
                    public void onComplete(String arg0) {
                    	// Reports result code 1 only on a successful upload.
                    	VelroNoActivity.ShareResult((byte)1);
                    }
				});
				
			}
		}

		@Override
		public void onWeiboException(WeiboException arg0) {
			VelroNoActivity.main.showToast("授权异常，请重试!");
		}

		@Override
		public void onError(WeiboDialogError arg0) {
			if(arg0.getMessage().indexOf("找不到") != -1 || arg0.getMessage().indexOf("连接") != -1)
				VelroNoActivity.main.showToast("网络异常，请检查网络连接!");
			else
				VelroNoActivity.main.showToast("授权错误，请重试!");
		}

		/**
		 * Cancelling shows nothing and leaves the stored text and path as they are.
		 */
		@Override
		public void onCancel() {

		}

	}
	/** 
	 * 保存token对象
	 */
    public static Oauth2AccessToken accessToken;
	
	public static final String TAG = "sinasdk";
}
