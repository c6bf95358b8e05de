/*
 * Part of the stand-in for the app's API server (see StubServer): the personal area's points
 * (Scores/count, Scores/exchange), the points shop (Shop/list) and the user's babies
 * (Children/list, Children/add).
 * Points: a sign-in 2, a share 2, a rating 5, a like received 1, an institution added 10; the
 * current points are the total less what exchanges spent (RuleActivity shows these rules).
 */
package com.elletra.xingquban.server;

import static com.elletra.xingquban.server.Store.str;

import com.elletra.xingquban.server.StubServer.Endpoint;
import com.elletra.xingquban.server.StubServer.Refusal;
import com.elletra.xingquban.server.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class MyApi {

	static final int SIGN = 2, SHARE = 2, RATING = 5, LIKE = 1, ORG = 10;

	static void register() {
		StubServer.route("Scores/count", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				String uid = req.user().get("user_id").getAsString();
				int signs = req.store.where("signs", "user_id", uid).size();
				int shares = req.store.where("shares", "user_id", uid).size();
				int ratings = 0, likes = 0;
				for (JsonElement e : req.store.where("comments", "user_id", uid)) {
					JsonObject c = e.getAsJsonObject();
					String parent = str(c, "com_parent_id");
					if (parent.isEmpty() || "0".equals(parent)) {
						ratings++;
					}
					likes += num(c, "com_belike_num");
				}
				int orgs = req.store.where("orgs", "user_id", uid).size();
				int spent = 0;
				for (JsonElement e : req.store.where("exchanges", "user_id", uid)) {
					spent += num(e.getAsJsonObject(), "exchange_scores");
				}
				int sum = signs * SIGN + shares * SHARE + ratings * RATING + likes * LIKE + orgs * ORG;
				JsonObject data = new JsonObject();
				data.add("1", count(signs));
				data.getAsJsonObject("1").addProperty("value2", String.valueOf(signs * SIGN));
				data.add("2", count(shares));
				data.add("3", count(ratings));
				data.add("4", count(likes));
				data.add("5", count(orgs));
				data.addProperty("scores", String.valueOf(sum - spent));
				data.addProperty("sum", String.valueOf(sum));
				return data;
			}
		});
		StubServer.route("Scores/exchange", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				String uid = req.user().get("user_id").getAsString();
				JsonArray out = new JsonArray();
				JsonArray rows = req.store.where("exchanges", "user_id", uid);
				for (int i = rows.size() - 1; i >= 0; i--) {// 最近的在前
					JsonObject ex = rows.get(i).getAsJsonObject();
					JsonObject goods = req.store.find("goods", "goods_id", str(ex, "goods_id"));
					JsonObject row = goods == null ? new JsonObject() : goods.deepCopy();
					row.addProperty("exchange_time", str(ex, "exchange_time"));
					row.addProperty("exchange_scores", str(ex, "exchange_scores"));
					out.add(row);
				}
				return req.page(out);
			}
		});
		StubServer.route("Shop/list", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				req.user();
				return req.page(req.store.table("goods"));
			}
		});
		StubServer.route("Children/list", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				return req.page(req.store.where("children", "user_id", req.user().get("user_id").getAsString()));
			}
		});
		StubServer.route("Children/add", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				String uid = req.user().get("user_id").getAsString();
				JsonObject row = new JsonObject();
				row.addProperty("child_id", req.store.nextId("children", "child_id"));
				row.addProperty("user_id", uid);
				row.addProperty("child_name", req.need("childName").trim());
				row.addProperty("child_sex", "2".equals(req.get("childSex")) ? "2" : "1");
				row.addProperty("child_year", req.need("childYear"));
				row.addProperty("child_month", req.need("childMonth"));
				req.store.table("children").add(row);
				return row;
			}
		});
	}

	static JsonObject count(int value) {
		JsonObject o = new JsonObject();
		o.addProperty("value", String.valueOf(value));
		return o;
	}

	static int num(JsonObject row, String field) {
		try {
			return Integer.parseInt(str(row, field).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
