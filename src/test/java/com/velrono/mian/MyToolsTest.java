/*
 * Checks the static helpers of MyTools one behaviour per test: score and bomb purchase with its
 * toast, bounded random numbers, the Wi-Fi MAC and local IPv4 lookups, a plain HTTP GET against a
 * local server, the pop-up ad messages posted to VelroNoActivity.mHandler, the byte confusion,
 * asset bitmaps and the signing key. Several tests change static MyTools state (score,
 * blnInterstitialFrist) and the handler's queue, so each test sets or clears what it reads itself.
 */
package com.velrono.mian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPublicKey;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

public class MyToolsTest extends AppTest {

	@Test
	public void ifCanBuyNeedsFiftyAndToastsOtherwise() {
		// 40 + 9 = 49 is one short of the threshold, so the purchase must fail with a toast;
		// adding 1 reaches exactly 50, which must succeed without a toast, so the bound of 50 is
		// inclusive.
		MyTools.setScore(40);
		MyTools.addScore(9);
		assertFalse(MyTools.ifCanBuy());
		idle();
		assertEquals("购买炸弹失败", ShadowToast.getTextOfLatestToast());
		// Clears the toast record so the later count of zero covers only the successful purchase.
		ShadowToast.reset();
		MyTools.addScore(1);
		assertEquals(50, MyTools.getScore());
		assertTrue(MyTools.ifCanBuy());
		idle();
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void randomStaysInRange() {
		boolean[] seen = new boolean[3];
		// 300 draws with bound 3 must hit each of 0, 1 and 2; a value outside that range would
		// throw ArrayIndexOutOfBoundsException here.
		for (int i = 0; i < 300; i++)
			seen[MyTools.getRandom(3)] = true;
		assertArrayEquals(new boolean[] { true, true, true }, seen);
		// Zero and negative bounds are expected to give 0, checked together through their sum.
		assertEquals(0, MyTools.getRandom(0) + MyTools.getRandom(-5));
	}

	@Test
	public void macAddressIsEmptyWhenMissingOrTooShort() {
		// With no connection info set, the Wi-Fi shadow reports its default MAC, which comes back
		// unchanged.
		assertEquals("02:00:00:00:00:00", MyTools.getMacAddress());
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// Each pair is the MAC the Wi-Fi shadow reports and the expected result: a five-character
		// value passes through, while a four-character value and null both give an empty string.
		String[][] cases = { { "ab:cd", "ab:cd" }, { "ab:c", "" }, { null, "" } };
		for (String[] c : cases) {
			shadowOf(info).setMacAddress(c[0]);
			assertEquals(c[1], MyTools.getMacAddress());
		}
	}

	@Test
	public void localIpIsNullOrNonLoopbackIpv4() {
		String ip = new MyTools().getLocalIpAddress();
		// Either no address is found, or it is a dotted IPv4 outside 127.x loopback; the address
		// is the failure message.
		assertTrue(ip, ip == null || ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !ip.startsWith("127."));
	}

	@Test
	public void httpGivesBodyOnlyFor200() throws Exception {
		// Port 0 lets the system pick a free port, read back through getAddress(); the handler
		// echoes the query string as the body and answers 200 only for the path /ok, otherwise
		// 404.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", x -> {
			// Concatenating with "" turns a missing query into the text "null", so the body is
			// never built from a null.
			byte[] body = ("" + x.getRequestURI().getQuery()).getBytes();
			x.sendResponseHeaders(x.getRequestURI().getPath().equals("/ok") ? 200 : 404, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		http.start();
		String url = "http://127.0.0.1:" + http.getAddress().getPort();
		try {
			assertEquals("a=1&b=2", MyTools.getHttp(url + "/ok", "a=1&b=2"));
			// A 404 must give null even though the server still sends a body.
			assertNull(MyTools.getHttp(url + "/no", "a=1"));
		} finally {
			http.stop(0);
		}
		// Once the server is stopped the connection fails, and getHttp must return null rather
		// than throw.
		assertNull(MyTools.getHttp(url + "/ok", "a=1"));
	}

	/**
	 * Reports whether a message with what -101 is queued on VelroNoActivity.mHandler and removes
	 * it, so each check sees only what was sent since the previous check.
	 */
	private boolean popAdSent() {
		boolean sent = VelroNoActivity.mHandler.hasMessages(-101);
		VelroNoActivity.mHandler.removeMessages(-101);
		return sent;
	}

	@Test
	public void popAdIsRequestedFirstTimeOnlyUnlessRandomTypeDid() {
		// Drains any such message left over from the activity's start.
		popAdSent();
		int twos = 0;
		for (int i = 0; i < 60; i++) {
			// redomAD picks a random ad type; popAdSent then tells whether that pick already
			// requested the pop-up ad.
			MyTools.redomAD();
			boolean two = popAdSent();
			twos += two ? 1 : 0;
			// With the first-time flag cleared, the first retrievalPopAD must request the ad
			// exactly when redomAD did not, and the second call must never request it again.
			MyTools.blnInterstitialFrist = false;
			MyTools.retrievalPopAD();
			assertEquals(!two, popAdSent());
			MyTools.retrievalPopAD();
			assertFalse(popAdSent());
		}
		MyTools.blnInterstitialFrist = false;
		// Across 60 rounds both outcomes must occur, so the random type pick is not fixed to one
		// branch.
		assertTrue(twos > 0 && twos < 60);
	}

	@Test
	public void confusionTwiceGivesInputBack() {
		byte[] plain = "cffortress 7".getBytes();
		// The clone keeps plain intact in case getConfusion changes its argument in place; one
		// pass must change every byte and a second pass must restore the input, so the transform
		// is its own inverse.
		byte[] once = MyTools.getConfusion(plain.clone());
		for (int i = 0; i < plain.length; i++)
			assertNotEquals(plain[i], once[i]);
		assertArrayEquals(plain, MyTools.getConfusion(once));
	}

	@Test
	public void assetImageDecodesOrIsNull() {
		Bitmap icon = MyTools.getImageFromAssetsFile("icon.png");
		// The bundled icon must decode at 48x48, while an asset that does not exist gives null
		// rather than an exception.
		assertEquals(48, icon.getWidth());
		assertEquals(48, icon.getHeight());
		assertNull(MyTools.getImageFromAssetsFile("missing.png"));
	}

	@Test
	public void keyIsModulusOfSigningCertificate() throws Exception {
		byte[] der = getClass().getResourceAsStream("/app-cert.der").readAllBytes();
		// Installs the certificate from the test resource as the package's only signature, so
		// getKey reads this one.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
				new Signature[] { new Signature(der) };
		RSAPublicKey key = (RSAPublicKey) CertificateFactory.getInstance("X.509")
				.generateCertificate(new java.io.ByteArrayInputStream(der)).getPublicKey();
		// the modulus as the security provider prints it: hex (Conscrypt) or decimal
		String modulus = activity.getKey();
		assertTrue(modulus, modulus.equals(key.getModulus().toString(16)) || modulus.equals(key.getModulus().toString()));
		// Bytes that are not a certificate must give null.
		assertNull(MyTools.getPublicKey(new byte[] { 1, 2, 3 }));
	}
}
