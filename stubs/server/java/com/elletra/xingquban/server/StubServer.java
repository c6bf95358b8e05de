/*
 * Stand-in for the app's API server, which cannot be had here (see README, "stubs/").
 * One JVM process on 127.0.0.1 ports 80 (HTTP) and 443 (HTTPS). Every host the app names is
 * mapped to 127.0.0.1 by stubs/server/hosts. State lives in memory, seeded from seed/*.json;
 * every answer is {"status":..., "info":"...", "data":...} computed from that state and the request.
 *
 * Usage: java -cp ... com.elletra.xingquban.server.StubServer <keystore.p12> <storepass>
 * Settings (system properties): server.dir (default stubs/server), token.ttl (seconds, default 1800),
 * server.httpPort (80), server.httpsPort (443).
 */
package com.elletra.xingquban.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	/** One API action: gets the request, returns the "data" of a 200 answer or throws Refusal. */
	public interface Endpoint {
		Object handle(Req req) throws Refusal;
	}

	/** Any answer but 200: status and info as the app shows them. */
	public static class Refusal extends Exception {
		private static final long serialVersionUID = 1L;
		final int status;

		public Refusal(int status, String info) {
			super(info);
			this.status = status;
		}
	}

	/** A request: method, parameters from the query and the form body, and the store. */
	public static class Req {
		public final String method;
		public final Map<String, String> params;
		public final Store store;

		Req(String method, Map<String, String> params, Store store) {
			this.method = method;
			this.params = params;
			this.store = store;
		}

		public String get(String name) {
			return params.get(name);
		}

		public String get(String name, String def) {
			String v = params.get(name);
			return v == null || v.isEmpty() ? def : v;
		}

		public int getInt(String name, int def) {
			try {
				return Integer.parseInt(get(name, String.valueOf(def)).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** A parameter the action cannot do without. */
		public String need(String name) throws Refusal {
			String v = params.get(name);
			if (v == null || v.trim().isEmpty()) {
				throw new Refusal(400, "缺少参数 " + name);
			}
			return v;
		}

		/** The user that uid and token name, or 301 when the token is unknown or expired. */
		public JsonObject user() throws Refusal {
			return store.checkToken(get("uid"), get("token"));
		}

		/** page and num (1-based page) applied to a list. */
		public JsonArray page(JsonArray all) {
			int num = getInt("num", 0);
			if (num <= 0) {
				return all;
			}
			int from = (Math.max(getInt("page", 1), 1) - 1) * num;
			JsonArray out = new JsonArray();
			for (int i = from; i < all.size() && i < from + num; i++) {
				out.add(all.get(i));
			}
			return out;
		}
	}

	static final Gson GSON = new GsonBuilder().serializeNulls().create();
	static final Map<String, Endpoint> ROUTES = new ConcurrentHashMap<String, Endpoint>();

	/** Registers an action by its "Module/action" name. */
	public static void route(String name, Endpoint endpoint) {
		ROUTES.put(name, endpoint);
	}

	public static void main(String[] args) throws Exception {
		File dir = new File(System.getProperty("server.dir", "stubs/server"));
		long ttl = Long.parseLong(System.getProperty("token.ttl", "1800"));
		final Store store = new Store(dir, ttl);
		UserApi.register();
		MyApi.register();
		OrgApi.register();
		GroupApi.register();
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex, store);
				} catch (RuntimeException e) {
					e.printStackTrace();
					send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				}
			}
		};
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1",
				Integer.getInteger("server.httpPort", 80)), 50);
		http.createContext("/", handler);
		http.start();
		if (args.length >= 2) {
			char[] pass = args[1].toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			FileInputStream in = new FileInputStream(args[0]);
			ks.load(in, pass);
			in.close();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1",
					Integer.getInteger("server.httpsPort", 443)), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", handler);
			https.start();
		}
		System.out.println("stub server ready");
	}

	static void serve(HttpExchange ex, Store store) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (!path.startsWith("/api.php/")) {
			byte[] file = store.file(path);
			if (file == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, path.endsWith(".mp4") ? "video/mp4" : "image/png", file);
			}
			return;
		}
		String name = path.substring("/api.php/".length()).replaceAll("\\.html$", "");
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), params);
		parse(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), params);
		JsonObject answer = new JsonObject();
		Endpoint endpoint = ROUTES.get(name);
		try {
			if (endpoint == null) {
				throw new Refusal(404, "没有这个接口: " + name);
			}
			Object data;
			synchronized (store) {
				data = endpoint.handle(new Req(ex.getRequestMethod(), params, store));
			}
			answer.addProperty("status", 200);
			answer.addProperty("info", "成功");
			answer.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
		} catch (Refusal r) {
			answer.addProperty("status", r.status);
			answer.addProperty("info", r.getMessage());
			answer.add("data", null);
		}
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
