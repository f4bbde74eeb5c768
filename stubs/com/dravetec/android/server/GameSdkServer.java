package com.dravetec.android.server;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement for the game SDK server behind GameServer, on loopback. sdkRegistUser.do and
 * sdkPayLog.do check the request's sign, an upper-case MD5 of the signed fields and the sign key,
 * and answer "ok", else "sign error". Point GameServer.serverUrl at url().
 */
public final class GameSdkServer {
	private final HttpServer server;
	private final String signKey;
	/**
	 * The accepted requests: the action and its query, one each.
	 */
	public final List<String> accepted = new CopyOnWriteArrayList<String>();

	public GameSdkServer(String signKey) throws IOException {
		this.signKey = signKey;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/gameSDK/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
	}

	public String url() {
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
				+ server.getAddress().getPort() + "/gameSDK/";
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestURI().getPath().substring("/gameSDK/".length());
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : (query == null ? "" : query).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String signed = null;
		if (action.equals("sdkRegistUser.do"))
			signed = p.get("channel") + p.get("appId") + p.get("imei") + p.get("imsi") + p.get("iccid")
					+ p.get("osVersion") + p.get("ua");
		else if (action.equals("sdkPayLog.do"))
			signed = p.get("orderid") + p.get("coin") + p.get("money") + p.get("channel");
		String result;
		if (signed == null)
			result = "no such action";
		else if (!md5(signed + signKey).equals(p.get("sign")))
			result = "sign error";
		else {
			result = "ok";
			accepted.add(action + "?" + query);
		}
		Log.i("GameSdkServer", action + " " + query + " -> " + result);
		byte[] body = result.getBytes("UTF-8");
		exchange.sendResponseHeaders(signed == null ? 404 : 200, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	private static String md5(String text) throws IOException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest)).toUpperCase(Locale.ROOT);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
