/*
 * Static helpers for a game activity: a running score, confirm, exit and save-error dialogs, a
 * loading spinner, device identifiers (device id, Wi-Fi MAC, local IP), analytics events, feedback
 * email and share requests, the app's signing certificate, and plain HTTP GETs. init must run
 * first, because nearly every method reads the Context stored there, and several cast it to
 * Activity to finish it or start a chooser. Work started off the UI thread reaches the screen only
 * through Message codes sent to VelroNoActivity.mHandler or through runOnUiThread. The Wi-Fi flow
 * spans several methods: the open-Wi-Fi dialog sets blnIsOpenSetting and polls for a MAC, and
 * checkMacAdderss later reads and clears that flag.
 */
package com.velrono.mian;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTools {

	/**
	 * Shared by almost every method here and set only by init; until init runs, any method that
	 * reads it fails with a NullPointerException.
	 */
	static Context mContext = null;
	/**
	 * Created lazily on the first getRandom call and reused after that.
	 */
	private static Random m_pRandom = null;
	private static int intScore = 0;
	public static int mPayIndex = 0;// 支付代码索引
	public static String VersionName = "1.0";// 版本号
	public static int VersionCode = 1;// 包版本号
	public static String PackageName = "com";// 包名
	public static int SrceenWidth = 480;// 屏幕宽度
	public static int SrceenHeight = 320;// 屏幕高度
	public static String IMEI = "";// 设备串码
	/**
	 * Number of one-second polls the Wi-Fi thread has made; it is reset to 0 each time the enable
	 * button is pressed.
	 */
	static int index = 0;// WIFI重复打开检测计数器
	/**
	 * Set when the user asks to enable Wi-Fi and cleared by checkMacAdderss or by either exit
	 * button, so the check only runs after such a request.
	 */
	public static boolean blnIsOpenSetting = false;// 是否正在开启WiFi,没开启为false，开启了为true
	// 插页广告
	public static boolean blnInterstitialFrist = false;// 是否第一次插页
	/**
	 * 插页广告类型，为2时立即请求插页广告
	 */
	private static byte bytPopType = 0;

	public static void init(Context _context) {
		mContext = _context;
	}

	/**
	 * 设置分数
	 * 
	 * @param _score
	 */
	public static void setScore(int _score) {
		intScore = _score;
	}

	/**
	 * 添加分数
	 * 
	 * @param _score
	 */
	public static void addScore(int _score) {
		intScore += _score;
	}

	/**
	 * 获得分数
	 * 
	 * @return
	 */
	public static int getScore() {
		return intScore;
	}

	/**
	 * 获取IMEI
	 */
	public static void getImei() {
		TelephonyManager telephonemanage = ((TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE));
		// getDeviceId may return null, for example on devices without telephony, so null and empty
		// results are both stored as "".
		String _imei = telephonemanage.getDeviceId();
		if (_imei != null && _imei.length() > 0) {
			IMEI = _imei;
		} else {
			IMEI = "";
		}
	}

	/**
	 * 获取随机数
	 * 
	 * @param max
	 * @return
	 */
	public static int getRandom(int max) {
		if (m_pRandom == null)
			m_pRandom = new Random();

		// Masking with 0x7FFFFFFF clears the sign bit so the remainder is never negative. For
		// example, nextInt() = -7 becomes 2147483641, and % 3 gives 1, so the result lies in
		// 0..max-1. A max of zero or below always returns 0.
		return max > 0 ? (m_pRandom.nextInt() & 0x7FFFFFFF) % max : 0;
	}

	/**
	 * 显示Toast信息
	 * 
	 * @param _info
	 */
	public static void showToast(String _info) {
		// The message is posted instead of showing a Toast directly, so this is safe to call from
		// the Wi-Fi polling thread, which has no looper.
		Message _msg = new Message();
		_msg.what = VelroNoActivity.B_SHOW_TOAST;
		_msg.getData().putString("info", _info);
		VelroNoActivity.mHandler.sendMessage(_msg);
	}

	/**
	 * 在记录读取不正确退出程序，或清除记录征程打开游戏
	 */
	public static void wrongRecord() {
		wrongRecordDialog();
	}

	/**
	 * 提示开启WiFi
	 */
	public static void openSetting() {
		openSettingDialog();
	}

	/**
	 * 检查是否能购买当前物品
	 * 
	 * @return
	 */
	public static boolean ifCanBuy() {
		// Only checks the score against the fixed price of 50 and never deducts it. For example, a
		// score of 49 shows the failure toast and returns false.
		if (MyTools.getScore() >= 50) {
			return true;
		} else {
			MyTools.showToast("购买炸弹失败");
			return false;
		}
	}

	/**
	 * 退出游戏直接用此方法
	 */
	public static void exitDialog(String _appname) {
		final AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle(_appname)
				.setMessage("确定退出游戏吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								((Activity) mContext).finish();
							}
						})
				.setNeutralButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();

		dialog.show();
	}

	/**
	 * 无法获取设备信息时提示开启WiFi
	 */
	public static void openSettingDialog() {
		// 通知打开WiFi
		final AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle("无法获取设备信息！")
				.setMessage(
						"请点击“开启”按钮开启WiFi,以便识别您的设备。"
								+ "\n\n（注:游戏中无需保持WiFi开启状态，此操作只为确认游戏存档。）")
				.setPositiveButton("退出",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Clears the flag so that checkMacAdderss will not reopen this
								// dialog after the app is closing.
								blnIsOpenSetting = false;
								((Activity) mContext).finish();
							}
						})
				.setNeutralButton("开启",
						new DialogInterface.OnClickListener() {
							public void onClick(
									final DialogInterface dialog, int whichButton) {
								// 准备获取当前的WiFi状态
								blnIsOpenSetting = true;
								// This runs in a click handler on the UI thread, which the
								// ProgressDialog needs; the background thread later hides it
								// through B_CLOSE_DIALOG.
								showLoading("正在开启WiFi,请稍候...");
								WifiManager mWifiManager = (WifiManager) mContext
										.getSystemService(Context.WIFI_SERVICE);

								// 打开wifi
								mWifiManager.setWifiEnabled(true);

								index = 0;
								// Polls once a second off the UI thread, so the wait for the
								// adapter to report a MAC does not block the interface.
								new Thread(new Runnable() {
									@Override
									public void run() {
										while (true) {
											try {
												index++;
												Thread.sleep(1000);// 线程暂停1秒，单位毫秒

												// A non-empty result means getMacAddress got a
												// string longer than four characters, which is
												// treated as Wi-Fi being ready.
												VelroNoActivity.main.MAC = MyTools
														.getMacAddress();
												if (VelroNoActivity.main.MAC
														.length() > 0) {
													// 发送消息，隐藏进度条
													VelroNoActivity.mHandler
															.sendEmptyMessage(VelroNoActivity.B_CLOSE_DIALOG);
													// 显示Toast
													MyTools.showToast("确认完成，祝您游戏愉快！");
													// 获取到MAC地址
													Log.i("获取MAC地址完成",
															VelroNoActivity.main.IMEI
																	+ ","
																	+ VelroNoActivity.main.MAC);
													// 保存存档
													VelroNoActivity.setUUID(VelroNoActivity.main.IMEI
															+ ","
															+ VelroNoActivity.main.MAC);
													// 关闭对话框
													VelroNoActivity.main
															.runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	// The dialog is cancelled on the UI thread because
																	// this runnable is started from the polling thread.
																	dialog.cancel();
																}
															});

													// 退出循环
													break;
												}
												// The loop gives up once the counter exceeds 10, so
												// after about eleven seconds without a MAC the
												// spinner closes and a retry toast appears.
												if (index > 10) {
													// 发送消息，隐藏进度条
													VelroNoActivity.mHandler
															.sendEmptyMessage(VelroNoActivity.B_CLOSE_DIALOG);
													// 通知打开WiFi
													MyTools.showToast("WiFi打开失败，请重试！");
													break;
												}
											} catch (InterruptedException e) {
												// An interrupt only skips the rest of this pass; the
												// loop goes on, and the counter still moves toward
												// the limit.
												e.printStackTrace();
											}
										}
									}
								}).start();
							}
						}).create();
		dialog.show();
	}

	/**
	 * 存档读取不到时用此方法
	 */
	public static void wrongRecordDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle("存档异常!")
				.setMessage("请检查是否允许获取设备识别码和WiFi是否打开?请检查设备后再次启动应用")
				.setPositiveButton("新游戏",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Clears the stored save so that the game can start fresh instead
								// of exiting.
								VelroNoActivity.deleteArchive();
								dialog.cancel();
							}
						})
				.setNeutralButton("退出游戏",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								blnIsOpenSetting = false;
								((Activity) mContext).finish();
							}
						}).create();
		dialog.show();
	}

	/**
	 * 请求购买确认
	 */
	public static void openSendSMSDialog(String _name) {
		AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle(_name)
				.setMessage("是否购买 " + _name + " ？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The confirm button reports 1 and the cancel button reports 0 to
								// paySuccess; no other value is sent from here.
								VelroNoActivity.paySuccess(1);
							}
						})
				.setNeutralButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								VelroNoActivity.paySuccess(0);
							}
						}).create();
		dialog.show();
	}

	/**
	 * 开启一个按钮对话框
	 * 
	 * @param _text
	 * @param _class
	 * @param _callback
	 */
	public static void openDialog(String _text, final String _class,
			final String _callback) {
		final AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage(_text)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Passes the two strings back to the activity unchanged; what they
								// select is decided by dialogCallback.
								VelroNoActivity.main.dialogCallback(_class,
										_callback);
								// Every way of closing the dialog clears isShowDialog: both
								// buttons and the back/search key handler.
								VelroNoActivity.main.isShowDialog = false;
							}
						})
				.setNeutralButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								VelroNoActivity.main.isShowDialog = false;
							}
						}).create();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH
						|| keyCode == KeyEvent.KEYCODE_BACK) {
					// Returning true consumes the key, so the default cancel does not run; that is
					// why the flag is reset by hand here.
					dialog.dismiss();// 点击返回时关闭dialog
					VelroNoActivity.main.isShowDialog = false;
					return true;
				}
				return false;
			}

		});
		// Touches outside the dialog are ignored, so it can only close through the paths that
		// reset isShowDialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 判断WiFi设置情况
	 */
	public static void checkMacAdderss() {
		// 是否正在开启WiFi
		if (blnIsOpenSetting) {
			// The flag is consumed at once, so later calls do nothing until the enable button sets
			// it again.
			blnIsOpenSetting = false;
			WifiManager mWifiManager = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			// 获取当前的WiFi状态
			Log.i("WiFi状态：", String.valueOf(mWifiManager.isWifiEnabled()));
			if (mWifiManager.isWifiEnabled()) {
				// 5秒后再检查，不阻塞UI线程
				VelroNoActivity.mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						String _macAddress = MyTools.getMacAddress();
						if (_macAddress.length() <= 0) {
							MyTools.wrongRecord();
						}
					}
				}, 5000);
			} else {
				Toast.makeText(mContext, "Wifi没有打开", Toast.LENGTH_LONG).show();
				// Wi-Fi is still off, so the prompt opens again and the user can retry or exit.
				MyTools.openSettingDialog();
			}
		}
	}

	/**
	 * 获取MAC地址，获取不到时返回空串
	 * 
	 * @return
	 */
	public static String getMacAddress() {
		String _macAddress = "";
		try {
			WifiManager wifi = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			_macAddress = info.getMacAddress();
			if (_macAddress == null)
				_macAddress = "";
		} catch (Exception e) {
		}
		// Results of four characters or fewer, including the empty string, are normalized to "",
		// so callers only need to test the length to find a missing address.
		if (_macAddress.length() >= 0 && _macAddress.length() <= 4)
			_macAddress = "";
		return _macAddress;
	}

	/** 获取设备的第一个非回环IP地址 */
	private String getLocalIPAddress2_3() throws SocketException {
		// Returns the first non-loopback address across all interfaces, which may be IPv6
		// depending on enumeration order; it returns null when there is none.
		for (Enumeration<NetworkInterface> en = NetworkInterface
				.getNetworkInterfaces(); en.hasMoreElements();) {
			NetworkInterface intf = en.nextElement();
			for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
					.hasMoreElements();) {
				InetAddress inetAddress = enumIpAddr.nextElement();
				if (!inetAddress.isLoopbackAddress()) {
					return inetAddress.getHostAddress();
				}
			}
		}
		return null;
	}

	/*
	 * 只返回非回环的IPv4地址，跳过IPv6地址
	 */
	private String getLocalIPAddress4_0() throws SocketException {
		// Same walk as the method above, but it also skips every address that is not IPv4.
		for (Enumeration<NetworkInterface> en = NetworkInterface
				.getNetworkInterfaces(); en.hasMoreElements();) {
			NetworkInterface intf = en.nextElement();
			for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
					.hasMoreElements();) {
				InetAddress inetAddress = enumIpAddr.nextElement();
				if (!inetAddress.isLoopbackAddress()
						&& inetAddress instanceof Inet4Address) {
					return inetAddress.getHostAddress();
				}
			}
		}
		return null;
	}

	/** 动态获取IP */
	public String getLocalIpAddress() {
		try {
			// API 10 and below takes the first non-loopback address of any family; newer releases
			// take only IPv4 addresses.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
				return getLocalIPAddress2_3();
			else
				return getLocalIPAddress4_0();

		} catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static Drawable resizeImage(Drawable d, int w, int h) {
		// The cast requires a BitmapDrawable; any other Drawable throws ClassCastException.
		BitmapDrawable bd = (BitmapDrawable) d;
		Bitmap BitmapOrg = bd.getBitmap();
		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newWidth = w;
		int newHeight = h;
		// calculate the scale
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);

		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
				height, matrix, true);
		return new BitmapDrawable(resizedBitmap);
	}

	/***************************************************************************
	 * 广告 Advertising
	 **************************************************************************/

	/**
	 * 随机一个广告类型
	 */
	public static void redomAD() {
		// Draws 0, 1 or 2 with equal chance; only 2 requests the interstitial at once.
		bytPopType = (byte) MyTools.getRandom(3);
		if (bytPopType == 2) {
			VelroNoActivity.mHandler.sendEmptyMessage(VelroNoActivity.B_ADMB_INTERSTITIAL);
		}
	}

	/**
	 * 获取弹出的广告信息
	 */
	public static void retrievalPopAD() {
		// Acts only on the first call. It requests the interstitial only if redomAD has not
		// already done so with type 2, so one cycle never sends two requests.
		if (!blnInterstitialFrist) {
			blnInterstitialFrist = true;
			if (bytPopType != 2) {
				VelroNoActivity.mHandler.sendEmptyMessage(VelroNoActivity.B_ADMB_INTERSTITIAL);
			}
		}
	}

	public static void startADs() {
	}

	public static void resumeUMeng() {
	}

	public static void pauseUMeng() {
	}

	/***************************************************************************
	 * 统计 Statistics
	 **************************************************************************/

	/**
	 * 解析JSON并发送友盟统计事件
	 * 
	 * @param _info
	 */
	public static void sendFlurry(String _info) {
		try {
			// The input needs the string fields EventName, EventAction and EventParameter; if one
			// is missing, a JSONException is logged and no event is sent.
			JSONObject _js = new JSONObject(_info);
			String _event = _js.getString("EventName");
			String _key = _js.getString("EventAction");
			String _value = _js.getString("EventParameter");
			Log.i("解析结果", "事件名：" + _event + "\nKey：" + _key + "\n值：" + _value);
			HashMap<String, String> _map = new HashMap<String, String>();
			// The event carries a single key-value pair, with the action as the key and the
			// parameter as the value.
			_map.put(_key, _value);
			// 发送到友盟服务器
			MobclickAgent.onEvent(mContext, _event, _map);
		} catch (JSONException e) {
			Log.e("JSON解析错误", e.toString());
		}
	}

	/**
	 * 发送友盟游戏统计事件，length大于0时附带键值对
	 * 
	 * @param eventID
	 * @param length
	 * @param keys
	 * @param values
	 */
	public static void sendU3DEvent(final String eventID, final int length,
			final String[] keys, final String[] values) {
		// Posted to the UI thread so that callers on other threads, such as the game engine, can
		// report events.
		VelroNoActivity.main.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (length > 0) {
					HashMap<String, String> _map = new HashMap<String, String>();
					// Both arrays must hold at least length entries, or
					// ArrayIndexOutOfBoundsException is thrown inside the runnable. If a key
					// repeats, the later value replaces the earlier one.
					for (int i = 0; i < length; i++) {
						_map.put(keys[i], values[i]);
					}
					UMGameAgent.onEvent(mContext, eventID, _map);
				} else
					UMGameAgent.onEvent(mContext, eventID);
			}
		});
	}

	/***************************************************************************
	 * 邮件跟微博相关代码 Weibo & Email
	 **************************************************************************/

	/**
	 * 邮件跟反馈
	 */
	public static void sendEmail(String _title, String _text) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// 设置邮件格式
		emailIntent.setType("text/plain");
		// 默认发送地址
		String[] mail = { "support@studio.example" };

		// 设置该邮件发送给那些人
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, mail);
		// 邮件标题
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, _title);
		// 邮件内容
		StringBuffer content = new StringBuffer(1);

		// getPackageInfo is the first call that can throw; if it fails, nothing has been appended
		// and the mail body stays empty.
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					mContext.getPackageName(), 0);
			content.append("\n");
			content.append("\n");
			content.append(_title);
			content.append("\n");
			content.append("[Version]：");
			content.append(info.versionName); // 游戏版本号
			content.append("\n");
			content.append("[Studio]：QQGame");
			content.append("\n");
			content.append("[OS]：");
			content.append("Android " + android.os.Build.VERSION.RELEASE);
			content.append("\n");
			content.append("From my Android");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The chooser is started with request code 100, so any result arrives in the activity's
		// onActivityResult with that code.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, new String(content));
		((Activity) mContext).startActivityForResult(
				Intent.createChooser(emailIntent, "联系我们..."), 100);
	}

	/**
	 * 新浪微博分享
	 * 
	 * @param _text
	 * @param _path
	 */
	public static void shareWeibo(String _text, String _path) {
		// The share message is sent only when the image file exists; otherwise the call does
		// nothing and gives no feedback.
		if (getImageExists(_path)) {
			Message _msg = new Message();
			_msg.what = VelroNoActivity.B_SHARE_SINA;
			_msg.getData().putString("path", _path);
			_msg.getData().putString("text", _text);
			VelroNoActivity.mHandler.sendMessage(_msg);
		}
	}

	/**
	 * 分享到微信
	 * 
	 * @param _path
	 */
	public static void shareWeixin(String _path) {
		// The same existence check as the other share method; only the path is sent in the
		// message.
		if (getImageExists(_path)) {
			Message _msg = new Message();
			_msg.what = VelroNoActivity.B_SHARE_WEIXIN;
			_msg.getData().putString("path", _path);
			VelroNoActivity.mHandler.sendMessage(_msg);
		}
	}

	/** 获取Asset中图片 */
	public static Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		// Uses the activity's assets rather than mContext, so VelroNoActivity.main must already be
		// set.
		AssetManager am = VelroNoActivity.main.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			// A missing asset logs the stack trace and returns null, so callers must check for
			// null.
			e.printStackTrace();
		}
		return image;
	}

	/** 检查图片文件是否存在 */
	private static boolean getImageExists(String imgpath) {
		boolean exists = false;
		try {
			File file = new File(imgpath);
			exists = file.exists();
			Log.i("图片是否存在：", String.valueOf(exists));
		} catch (Exception e) {
			Log.e("图片路径检查错误", e.toString());
		}
		return exists;
	}

	/***************************************************************************
	 * Loading State
	 **************************************************************************/
	private static ProgressDialog progressDialog;

	public static void showLoading(String _text) {
		// Each call creates a new dialog and replaces the stored reference, so hideLoading can
		// only close the latest one.
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(_text);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public static void hideLoading() {
		// The null check makes repeated calls harmless, and setting the field to null afterwards
		// keeps a closed dialog from being cancelled twice.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/***************************************************************************
	 * 程序签名相关
	 **************************************************************************/
	/**
	 * 获取本应用的签名字节
	 */
	public static byte[] getSign(Context context) {
		PackageManager pm = context.getPackageManager();
		// Scans every installed package for this app's own name and returns the bytes of its first
		// signing certificate, or null if it is not found.
		List<PackageInfo> apps = pm.getInstalledPackages(
				PackageManager.GET_SIGNATURES); // 获取签名
		Iterator<PackageInfo> iter = apps.iterator();
		while (iter.hasNext()) {
			PackageInfo packageinfo = iter.next();
			String packageName = packageinfo.packageName; // 拿到包名
			if (packageName.equals(context.getPackageName())) { // 判断是否是本应用
				return packageinfo.signatures[0].toByteArray();
			}
		}
		return null;
	}

	public static String getPublicKey(byte[] signature) {
		try {
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(signature));
			String publickey = cert.getPublicKey().toString();// 公钥
			// Takes the modulus from the key's text form. For example, "modulus: ab12\n..." gives
			// "ab12". Without "modulus: ", it takes the text after "modulus" plus one separator up
			// to the next comma.
			if (publickey.indexOf("modulus: ") != -1) {
				return publickey.substring(publickey.indexOf("modulus: ") + 9,
						publickey.indexOf("\n", publickey.indexOf("modulus:")));
			} else {
				publickey = publickey.substring(publickey.indexOf("modulus") + 8);
				return publickey.substring(0, publickey.indexOf(","));
			}
		} catch (CertificateException e) {
			// A certificate that cannot be parsed logs the error and returns null.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 混淆算法
	 */
	public static byte[] getConfusion(byte[] _byte) {
		for (int i = 0; i < _byte.length; i++) {
			// Each byte is XORed in place with both constants, so the caller's array is changed
			// and also returned, and a second pass restores the original bytes.
			_byte[i] = (byte) (_byte[i] ^ 0xB4 ^ 0xC8);
		}
		return _byte;
	}

	/***************************************************************************
	 * 网络连接相关
	 **************************************************************************/
	/**
	 * 进行HttpGet连接
	 * 
	 * @param _url
	 * @param _vaule
	 * @return
	 */
	public static String getHttp(String _url, String _vaule) {
		// The query is appended without encoding. For example, the URL "u" with "a=1" becomes
		// "u?a=1".
		_url += "?" + _vaule;
		// HttpGet连接对象
		HttpGet get = new HttpGet(_url);
		// 取得HttpClient对象
		HttpClient client = new DefaultHttpClient();
		// 请求HttpClient，取得HttpResponse
		try {
			HttpResponse response = client.execute(get);
			// Only status 200 returns the body; any other status or any exception gives null, and
			// the two cases cannot be told apart.
			if (response.getStatusLine().getStatusCode() == 200) {
				// 请求成功
				// 取得返回的字符串
				String strResult = EntityUtils.toString(response.getEntity());
				return strResult;
			}
		} catch (Exception e) {
		} finally {
			// Shuts the client down on every path, since each call creates a new client.
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// Consumes only the first back-key press, so a dialog using this listener cannot be
			// closed with back; repeated presses and other keys fall through.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};
}
