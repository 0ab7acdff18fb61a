/*
 * Starts a local HttpServer that answers each request with its last path segment and the devId of
 * its JSON body, then points Constant.url at it. The test checks that ServerRequest sends to
 * Constant.url plus "/" plus the request name and hands each reply to the Handler with msg.what
 * set to that name's enum ordinal. Replies arrive on the main looper, so awaitReplies idles it
 * while polling whatByReply. Volley's cache is then read to check that a repeated URL is sent
 * again and its newer reply overwrites the cached body. Constant.url is a shared static, so it is
 * saved before each test and restored after.
 */
package com.lorvidex.smart.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.Cache;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorvidex.smart.model.RequestParameter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ServerRequestTest {

	private HttpServer server;
	private String savedUrl;
	/**
	 * Keyed by the whole reply text "name:devId", so a repeated name with a new devId adds an
	 * entry instead of overwriting one, and awaitReplies can count entries.
	 */
	private final Map<String, Integer> whatByReply = new HashMap<String, Integer>();

	@Before
	public void startServer() throws Exception {
		// Replies "<request name>:<devId of the body>".
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				JsonObject body = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(),
						StandardCharsets.UTF_8), JsonObject.class);
				String path = exchange.getRequestURI().getPath();
				// Takes the segment after the last slash: a request to "/rest/getTripSummary" with
				// devId D1 gets the reply "getTripSummary:D1".
				byte[] reply = (path.substring(path.lastIndexOf('/') + 1) + ":"
						+ body.get("devId").getAsString()).getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, reply.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.start();
		savedUrl = Constant.url;
		Constant.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/rest";
	}

	@After
	public void stopServer() {
		Constant.url = savedUrl;
		server.stop(0);
	}

	@Test
	public void replyCarriesItsEnumOrdinalAndIsCachedUnderItsUrl() throws Exception {
		ServerRequest request = new ServerRequest(RuntimeEnvironment.getApplication(),
				new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						whatByReply.put((String) msg.obj, msg.what);
					}
				});
		send(request, "getVehicleProfile", "D1");
		send(request, "getTripSummary", "D1");
		send(request, "getCoolantData", "D1");
		awaitReplies(3);
		// Each request name belongs to a different enum, so msg.what is the ordinal within that
		// name's own enum, not a shared numbering.
		assertEquals(General.ActZENERequestType.getVehicleProfile.ordinal(),
				(int) whatByReply.get("getVehicleProfile:D1"));
		assertEquals(General.TripRequestType.getTripSummary.ordinal(),
				(int) whatByReply.get("getTripSummary:D1"));
		assertEquals(General.HealthRequestType.getCoolantData.ordinal(),
				(int) whatByReply.get("getCoolantData:D1"));

		// A second request to the same URL still goes to the server, and its reply replaces
		// the cached one.
		send(request, "getVehicleProfile", "D2");
		awaitReplies(4);
		Cache.Entry entry = ServerCommVolley.getInstance().getRequestQueue().getCache()
				.get(Constant.url + "/getVehicleProfile");
		assertEquals("getVehicleProfile:D2", new String(entry.data, "UTF-8"));
	}

	private static void send(ServerRequest request, String requestName, String devId) {
		RequestParameter param = new RequestParameter();
		param.setDevId(devId);
		request.sendRequest(param, requestName);
	}

	private void awaitReplies(int count) throws InterruptedException {
		// Gives up after 400 rounds of 25 ms, about ten seconds, and the size assertion then
		// reports the shortfall.
		for (int i = 0; i < 400 && whatByReply.size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertEquals(count, whatByReply.size());
	}
}
