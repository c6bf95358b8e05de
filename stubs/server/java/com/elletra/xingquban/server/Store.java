/*
 * Part of the stand-in for the app's API server (see StubServer): the in-memory state, seeded from
 * every seed/*.json file (each a JSON object of tables, arrays of rows, merged by table name),
 * the logged-in sessions, and the files it serves back by path (public/ and uploads).
 */
package com.elletra.xingquban.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Store {

	private final JsonObject tables = new JsonObject();
	private final Map<String, Long> sessions = new HashMap<String, Long>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final File publicDir;
	private final long ttlMillis;

	Store(File dir, long ttlSeconds) throws IOException {
		this.publicDir = new File(dir, "public");
		this.ttlMillis = ttlSeconds * 1000;
		File[] seeds = new File(dir, "seed").listFiles();
		Arrays.sort(seeds);
		for (File f : seeds) {
			if (!f.getName().endsWith(".json")) {
				continue;
			}
			JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()),
					StandardCharsets.UTF_8)).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
				table(e.getKey()).addAll(e.getValue().getAsJsonArray());
			}
		}
	}

	/** The rows of a table (created empty when the seed has none). */
	public JsonArray table(String name) {
		if (!tables.has(name)) {
			tables.add(name, new JsonArray());
		}
		return tables.getAsJsonArray(name);
	}

	/** The first row whose field has the value, or null. */
	public JsonObject find(String table, String field, String value) {
		for (JsonElement e : table(table)) {
			JsonObject row = e.getAsJsonObject();
			if (value != null && row.has(field) && !row.get(field).isJsonNull()
					&& value.equals(row.get(field).getAsString())) {
				return row;
			}
		}
		return null;
	}

	/** The rows whose field has the value. */
	public JsonArray where(String table, String field, String value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : table(table)) {
			JsonObject row = e.getAsJsonObject();
			if (value != null && row.has(field) && !row.get(field).isJsonNull()
					&& value.equals(row.get(field).getAsString())) {
				out.add(row);
			}
		}
		return out;
	}

	/** One more than the largest numeric id in the field, as a string. */
	public String nextId(String table, String field) {
		long max = 0;
		for (JsonElement e : table(table)) {
			JsonObject row = e.getAsJsonObject();
			if (row.has(field)) {
				max = Math.max(max, Long.parseLong(row.get(field).getAsString()));
			}
		}
		return String.valueOf(max + 1);
	}

	/** A field's text, "" when it is missing or null. */
	public static String str(JsonObject row, String field) {
		return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
	}

	/** Unix seconds. */
	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Logs a user in by mobile and password; the user keeps its token, whose time starts anew. */
	public JsonObject login(String mobile, String password) throws StubServer.Refusal {
		JsonObject user = find("users", "user_mobile", mobile);
		if (user == null || !user.get("password").getAsString().equals(password)) {
			throw new StubServer.Refusal(400, "手机号或密码错误");
		}
		if (!user.has("token")) {
			user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
		}
		sessions.put(user.get("user_id").getAsString(), System.currentTimeMillis() + ttlMillis);
		return publicUser(user);
	}

	/** Ends the user's session: its token is unknown until the next login. */
	public void logout(String uid) {
		sessions.remove(uid);
	}

	/** The user that uid and token name while the session lasts, else 301. */
	public JsonObject checkToken(String uid, String token) throws StubServer.Refusal {
		JsonObject user = find("users", "user_id", uid);
		Long until = sessions.get(uid);
		if (user == null || token == null || !token.equals(user.has("token") ? user.get("token").getAsString() : null)
				|| until == null || until < System.currentTimeMillis()) {
			throw new StubServer.Refusal(301, "登录已过期，请重新登录");
		}
		return user;
	}

	/** A user as the app sees it: without the password. */
	public JsonObject publicUser(JsonObject user) {
		JsonObject copy = user.deepCopy();
		copy.remove("password");
		return copy;
	}

	/** Stores a base64 image and answers the path it is served at. */
	public String saveImage(String base64) throws StubServer.Refusal {
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(base64);
		} catch (IllegalArgumentException e) {
			throw new StubServer.Refusal(400, "图片格式错误");
		}
		String path = "/Uploads/" + (uploads.size() + 1) + ".png";
		uploads.put(path, bytes);
		return path;
	}

	/** The bytes served at a path: an upload, or a file under public/. */
	byte[] file(String path) throws IOException {
		if (uploads.containsKey(path)) {
			return uploads.get(path);
		}
		File f = new File(publicDir, path);
		if (!f.getCanonicalPath().startsWith(publicDir.getCanonicalPath()) || !f.isFile()) {
			return null;
		}
		return Files.readAllBytes(f.toPath());
	}
}
