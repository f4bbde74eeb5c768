package com.velrono.sdk.server;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the promotion server behind VelroNo, on loopback: every request is answered with
 * the entry that the run gave it, or with 404 when it gave none. Point VelroNo.serverUrl at url().
 */
public final class PromotionServer {
	private final HttpServer server;

	public PromotionServer(final String entry) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Log.i("PromotionServer", exchange.getRequestURI() + " -> " + entry);
				byte[] body = (entry == null ? "" : entry).getBytes("UTF-8");
				exchange.sendResponseHeaders(entry == null ? 404 : 200, body.length == 0 ? -1 : body.length);
				OutputStream os = exchange.getResponseBody();
				os.write(body);
				os.close();
			}
		});
		server.start();
	}

	public String url() {
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
				+ server.getAddress().getPort() + "/sdk/entry";
	}

	public void stop() {
		server.stop(0);
	}
}
