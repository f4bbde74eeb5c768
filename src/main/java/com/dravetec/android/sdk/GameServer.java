/*
 * Talks to the game SDK server over HTTP. registerUser and uploadPayLogs build signed query-string
 * URLs from SdkConfig values and device identifiers, send them through postRequest, and treat a
 * body of exactly "ok" as success. Orders are written through OrderDatabase by recordOrder, read
 * back as incomplete rows by uploadPayLogs, and flagged complete once accepted. startRegistration
 * and startPayLogUpload run the retrying runnables on new threads, so network calls stay off the
 * caller's thread.
 */
package com.dravetec.android.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import com.dravetec.android.base.SdkConfig;
import com.dravetec.android.util.Md5Util;

public final class GameServer {
	/**
	 * Base prefix for every request; endpoint names such as sdkPayLog.do are appended directly, so
	 * the value must end with a slash.
	 */
	public static String serverUrl = "https://www.gameserver.example/gameSDK/";

	/**
	 * Builds a 19-character id from the 14-digit local timestamp plus the first five characters of
	 * a random int's decimal text; a random value 123456789 contributes 12345, and a negative
	 * value contributes its minus sign first.
	 */
	public static String generateOrderId() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());
		String orderTime = sdf.format(new Date());
		Random r = new Random();
		String rAppend = "" + r.nextInt();
		String tmpOrder = orderTime + rAppend;
		String order = tmpOrder.substring(0, 19);
		return order;
	}

	/**
	 * Parameters travel only in the URL query string, with no body; returns the response body on
	 * status 200 and null for any other status or any exception, so callers cannot tell a network
	 * failure from a rejection.
	 */
	private static String postRequest(String strUrl) {

		String resultStr = null;
		HttpPost request;
		DefaultHttpClient client = null;
		try {
			request = new HttpPost(strUrl);
			// 请求超时
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);

			// 读取超时
			HttpConnectionParams.setSoTimeout(httpParams, 5000);

			client = new DefaultHttpClient(httpParams);
			HttpResponse response = client.execute(request);

			if (response.getStatusLine().getStatusCode() == 200) {
				resultStr = EntityUtils.toString(response.getEntity());
				if (resultStr == null) {
					return null;
				}
			} else {
				Log.e("Connection", "Connection HttpResponse err!");
				resultStr = null;
			}

		} catch (Exception e) {
			e.printStackTrace();

			resultStr = null;
			Log.e("Connection", "Connection err", e);

		} finally {
			if (client != null)
				client.getConnectionManager().shutdown();
		}

		return resultStr;
	}

	/**
	 * Parses the bytes as an X.509 certificate and returns Md5Util's hash of the public key's
	 * encoded bytes, turned into a String with the platform charset; null input or a parse failure
	 * gives null.
	 */
	private static String getCertificateMd5(byte[] certificate) {
		String fpMD5 = null;
		if (certificate != null) {

			// 获取证书对象
			CertificateFactory cf;
			try {
				cf = CertificateFactory
						.getInstance(SignatureVerifier.certificateType);

				X509Certificate cert = (X509Certificate) cf
						.generateCertificate(new ByteArrayInputStream(
								certificate));

				fpMD5 = new String(cert.getPublicKey().getEncoded());
				fpMD5 = Md5Util.md5(fpMD5);
				Log.e("TRACK  MD5", fpMD5);
			} catch (CertificateException e) {
				e.printStackTrace();
			}
		}
		return fpMD5;
	}
	
	/**
	 * coin and money must be integer strings: Integer.parseInt throws NumberFormatException to the
	 * caller for a value like "6.50". The row starts as incomplete, so uploadPayLogs will send it.
	 */
	public static void recordOrder(String orderid, String coin, String money,
			String itemname, int payflat, String serialNo) {
		OrderDatabase orderdb = new OrderDatabase();
		orderdb.insertOrder(orderid, Integer.parseInt(coin),
				Integer.parseInt(money), itemname, payflat, serialNo);

	}

	/**
	 * Returns true as soon as any known network is CONNECTED, not only the active one.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
			if (networkInfos != null) {
				for (int i = 0; i < networkInfos.length; i++) {
					if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Sends each incomplete order to sdkPayLog.do and marks it complete on "ok". ret is reset to 0
	 * for every record, so the result reflects only the last record: -1 if handling it threw,
	 * otherwise 0. It is also 0 when nothing is pending, which makes PayLogUploader stop retrying.
	 */
	static int uploadPayLogs(int payType) {
		OrderDatabase orderdb = new OrderDatabase();
		ArrayList<OrderRecord> list = orderdb.queryIncompleteOrders();
		int ret = 0;
		if (list != null && list.size() > 0) {
			for (int index = 0; index < list.size(); index++) {

				try {
					OrderRecord record = list.get(index);
					int oid = record.getOid();
					String orderid = record.getOrderId();
					int coin = record.getCoin();
					float money = record.getMoney();
					String itemname = record.getItemName();
					int payFlat = record.getPayFlat();
					int currency = record.getCurrency();
					String serialNo = record.getSerialNo();
					String orderTime = record.getOrderTime();

					StringBuffer sb = new StringBuffer();
					sb.append(serverUrl+"sdkPayLog.do?");

					sb.append("orderid=").append(orderid);
					sb.append("&").append("money=").append(money);
					sb.append("&").append("coin=").append(coin);
					sb.append("&").append("channel=").append(SdkConfig.channel);
					sb.append("&").append("appid=").append(SdkConfig.appId);
					sb.append("&").append("itemname=").append(
							URLEncoder.encode(itemname,"utf-8"));
					sb.append("&").append("sign=");	
					Log.i("sdkpaylog", orderid+coin+money+SdkConfig.channel);
					// The server checks this hash over orderid, coin, money, channel and the key,
					// in that order and with raw values. money is a float, so order A1 with coin
					// 100 and money 6 hashes the text "A11006.0" followed by the channel.
					String sign = Md5Util.md5(orderid + coin
							+ money + SdkConfig.channel+"YOUR_SIGN_KEY");
					sb.append(sign.toUpperCase(Locale.getDefault()));
					sb.append("&").append("paytype=").append(payType);
					sb.append("&").append("payflat=").append(payFlat);
					sb.append("&").append("currency=").append(currency);
					sb.append("&").append("serialNo=").append(serialNo);
					sb.append("&").append("orderTime=").append(
							URLEncoder.encode(
									orderTime, "utf-8"));
					sb.append("&").append("ver=").append(SdkConfig.version);
					sb.append("&").append("imei=").append(getImei());
					
					String str = postRequest(sb.toString());

					ret = 0;
					if (str != null && str.equals("ok")) {
						Log.e("post", str);
						// Rows whose reply is not "ok" keep complete=0 and are sent again on the
						// next upload, so one orderid can reach the server more than once.
						new OrderDatabase().markOrderComplete(oid);
					}
					Log.e("str", str);
				} catch (Exception e) {
					e.printStackTrace();
					ret = -1;
				}
			}
		}
		return ret;
	}

	/**
	 * Uses one fallback text when WifiInfo exists but has no address, and a different one when no
	 * WifiInfo could be obtained.
	 */
	private static String getMacAddress(Context ct) {
		String macAddress = null;
		WifiManager wifiMgr = (WifiManager) ct
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr
				.getConnectionInfo());
		if (null != wifiInfo) {
			macAddress = wifiInfo.getMacAddress();
			if (null == macAddress) {
				macAddress = "CannotGetAddr";
			}

		} else {
			macAddress = "CantGetAddr";
		}
		Log.d("hardware*********************************** ::", "mac address :"
				+ macAddress);
		return macAddress;

	}

	/**
	 * Starts a new thread to upload pay records to the game SDK server.
	 */

	public static void startPayLogUpload() {
	
		new Thread(new PayLogUploader()).start();
	}
	

	public static void startRegistration() {
		
		new Thread(new UserRegistrar()).start();
	}

	/**
	 * Scans every installed package for SdkConfig.packageName and returns the bytes of its first
	 * signing certificate, or null when that package is not installed.
	 */
	private static byte[] getPackageSignature(Context context) {
		byte[] ret = null;
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packageInfos = pm
				.getInstalledPackages(PackageManager.GET_SIGNATURES);

		for (PackageInfo packageInfo : packageInfos) {
			if (packageInfo.packageName.equals(SdkConfig.packageName)) {

				ret = packageInfo.signatures[0].toByteArray();
				break;
			}
		}
		return ret;

	}

	

	/**
	 * Falls back to "none", so the value appended to URLs and signatures is never null.
	 */
	public static String getImei() {
		TelephonyManager tm = (TelephonyManager) SdkConfig.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		if (imei == null)
			imei = "none";
		Log.e("imei", imei);
		return imei;
	}
	
	/**
	 * There is no fallback here: a null serial is returned as is, and string concatenation or
	 * StringBuffer.append turns it into the text "null".
	 */
	public static String getIccid() {
		TelephonyManager tm = (TelephonyManager) SdkConfig.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String iccid = tm.getSimSerialNumber();
		Log.e("iccid", "" + iccid);
		return iccid;
	}
	
	private static String getImsi() {
		TelephonyManager tm = (TelephonyManager) SdkConfig.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		Log.e("imei", "" + imsi);
		return imsi;
	}

	/**
	 * Returns 0 only when sdkRegistUser.do answers exactly "ok", and -1 otherwise, including on
	 * any exception. The hash covers the unencoded OS release and model, while the URL carries
	 * their URL-encoded forms.
	 */
	static int registerUser() {
		int ret = -1;
		try {
			
			String imei = getImei();
			String imsi = getImsi();
			String iccid = getIccid();
			StringBuffer sb = new StringBuffer();
			sb.append(serverUrl+"sdkRegistUser.do?");

			sb.append("channel=").append(SdkConfig.channel);
			sb.append("&appId=").append(SdkConfig.appId);
			sb.append("&imei=").append(imei);
			sb.append("&imsi=").append(imsi);
			sb.append("&iccid=").append(iccid);
			sb.append("&osVersion=").append(
					URLEncoder.encode(Build.VERSION.RELEASE, "utf-8"));
			sb.append("&ua=").append(
					URLEncoder.encode(Build.MODEL, "utf-8"));
			
			
			String signstr = SdkConfig.channel + SdkConfig.appId+imei+imsi+iccid+Build.VERSION.RELEASE
					+Build.MODEL+"YOUR_SIGN_KEY";
			signstr = Md5Util.md5(signstr).toUpperCase(Locale.getDefault());
			sb.append("&").append("sign=");
			sb.append(signstr);
			String str = postRequest(sb.toString());

			ret = -1;
			if (str != null && str.equals("ok")) {
				ret = 0;
			}
			Log.i("ret_str", str);

		} catch (Exception e) {

			Log.i("postRegistUserToServer", e.toString());

		}

		return ret;

	}
	
	
}
