/*
 * Part of the stand-in for the app's API server (see StubServer): institutions (Org/*), their
 * ratings and replies (Comment/*), bookings (Orders/*), favourites (Collection/*), activities
 * (Activity/*) and uploaded pictures (Upload/picture). Tables (seed/orgs.json): orgs, org_classes,
 * regions, comments, comment_likes, orders, collections, activities, activity_likes, pictures.
 * Counts shown by the app (recommendations, bookings, likes, org_count) are counted from these tables.
 */
package com.elletra.xingquban.server;

import static com.elletra.xingquban.server.Store.str;

import com.elletra.xingquban.server.StubServer.Endpoint;
import com.elletra.xingquban.server.StubServer.Refusal;
import com.elletra.xingquban.server.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OrgApi implements Endpoint {

	private static final String[] ACTIONS = { "Org/list", "Org/orgClass", "Org/region", "Org/detail", "Org/add",
			"Org/teacher", "Comment/add", "Comment/like", "Comment/count", "Comment/list", "Comment/myCount",
			"Comment/myList", "Orders/do", "Orders/list", "Collection/ifCollection", "Collection/do",
			"Collection/list", "Activity/list", "Activity/like", "Upload/picture" };

	private final String action;

	private OrgApi(String action) {
		this.action = action;
	}

	static void register() {
		for (String a : ACTIONS) {
			StubServer.route(a, new OrgApi(a));
		}
	}

	@Override
	public Object handle(Req req) throws Refusal {
		Store s = req.store;
		if (req.get("uid", "").length() > 0) {
			req.user(); // every call that sends uid and token has them checked (301 when expired)
		}
		switch (action) {
		case "Org/list":
			return req.page(orgList(req));
		case "Org/orgClass":
			return s.table("org_classes");
		case "Org/region":
			return regions(s, req.need("parentId"));
		case "Org/detail":
			return orgView(req, org(s, req.need("orgId")));
		case "Org/add":
			return addOrg(req, req.user());
		case "Org/teacher":
			return teachers(ratings(s, "org_id", str(org(s, req.need("orgId")), "org_id")));
		case "Comment/add":
			return addComment(req, req.user());
		case "Comment/like":
			return like(req, "comments", "com_id", req.need("comId"), "com_belike_num", "comment_likes");
		case "Comment/count":
			return rankCount(ratings(s, "org_id", req.need("orgId")));
		case "Comment/list":
			return req.page(commentList(req, ratings(s, "org_id", req.need("orgId"))));
		case "Comment/myCount":
			return rankCount(ratings(s, "user_id", uid(req)));
		case "Comment/myList":
			return req.page(commentList(req, ratings(s, "user_id", uid(req))));
		case "Orders/do":
			return addOrder(req, uid(req));
		case "Orders/list":
			return req.page(mine(req, "orders", "order_type", req.get("orderType", "1"), "order_id"));
		case "Collection/ifCollection":
			return collectState(req, uid(req));
		case "Collection/do":
			return collect(req, uid(req));
		case "Collection/list":
			return req.page(mine(req, "collections", "collect_type", req.get("collectType", "1"), "collect_id"));
		case "Activity/list":
			return req.page(activityList(req));
		case "Activity/like":
			return like(req, "activities", "act_id", req.need("actId"), "act_like", "activity_likes");
		case "Upload/picture":
			JsonObject pic = new JsonObject();
			pic.addProperty("id", s.nextId("pictures", "id"));
			pic.addProperty("path", s.saveImage(req.need("imageCode")));
			pic.addProperty("user_id", uid(req));
			s.table("pictures").add(pic);
			return pic;
		default:
			throw new Refusal(404, "没有这个接口: " + action);
		}
	}

	// ---- institutions ----

	static JsonArray orgList(Req req) {
		Store s = req.store;
		String kw = req.get("orgkeyWord", "");
		String cls = req.get("orgClassId", "");
		String region = req.get("regionId", "");
		final int sort = req.getInt("sortType", 0);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : s.table("orgs")) {
			JsonObject o = e.getAsJsonObject();
			JsonObject c = s.find("org_classes", "org_class_id", str(o, "org_class_id"));
			if (listed(o) && (kw.isEmpty() || str(o, "org_name").contains(kw) || str(o, "content").contains(kw))
					&& (cls.isEmpty() || cls.equals(str(o, "org_class_id"))
							|| c != null && cls.equals(str(c, "org_parent_id")))
					&& (region.isEmpty() || inRegion(s, str(o, "region_id"), region))
					&& (sort != 3 || "1".equals(str(o, "org_free_trial")))) {
				found.add(orgView(req, o));
			}
		}
		// 1 nearest, 2 most ratings, 3 free trial (most booked first), 4 most favourited, 5 most recommended
		Collections.sort(found, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(key(a, sort), key(b, sort));
			}
		});
		JsonArray out = new JsonArray();
		for (JsonObject o : found) {
			out.add(o);
		}
		return out;
	}

	static double key(JsonObject v, int sort) {
		switch (sort) {
		case 1:
			String d = str(v, "distance");
			return d.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(d);
		case 2:
			return -Double.parseDouble(str(v, "org_comment_num"));
		case 3:
			return -Double.parseDouble(str(v, "org_order_num"));
		case 4:
			return -Double.parseDouble(str(v, "org_collect_num"));
		case 5:
			return -Double.parseDouble(str(v, "org_recomment_num"));
		default:
			return 0;
		}
	}

	/** Seed institutions are listed; one added through Org/add waits for review (org_status "0"). */
	static boolean listed(JsonObject org) {
		return "1".equals(str(org, "org_status"));
	}

	static boolean inRegion(Store s, String regionId, String target) {
		for (int i = 0; i < 5 && !regionId.isEmpty(); i++) {
			if (regionId.equals(target)) {
				return true;
			}
			JsonObject r = s.find("regions", "region_id", regionId);
			regionId = r == null ? "" : str(r, "parent_id");
		}
		return false;
	}

	static JsonArray regions(Store s, String parentId) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.where("regions", "parent_id", parentId)) {
			JsonObject r = e.getAsJsonObject().deepCopy();
			int n = 0;
			for (JsonElement o : s.table("orgs")) {
				if (listed(o.getAsJsonObject()) && inRegion(s, str(o.getAsJsonObject(), "region_id"), str(r, "region_id"))) {
					n++;
				}
			}
			r.addProperty("org_count", String.valueOf(n));
			out.add(r);
		}
		return out;
	}

	/** An institution as the app reads it, with the counts and the distance from the user's position. */
	static JsonObject orgView(Req req, JsonObject org) {
		Store s = req.store;
		String id = str(org, "org_id");
		JsonObject v = org.deepCopy();
		v.addProperty("id", Integer.parseInt(id));
		JsonObject c = s.find("org_classes", "org_class_id", str(org, "org_class_id"));
		v.addProperty("org_class_name", c == null ? "" : str(c, "org_class_name"));
		JsonArray rs = ratings(s, "org_id", id);
		v.addProperty("org_comment_num", String.valueOf(rs.size()));
		v.addProperty("org_recomment_num", rankCount(rs).get("good").getAsString());
		v.addProperty("org_order_num", String.valueOf(s.where("orders", "org_id", id).size()));
		v.addProperty("org_collect_num", String.valueOf(s.where("collections", "org_id", id).size()));
		v.addProperty("org_img", str(org, "org_image"));
		v.addProperty("org_img_des", str(org, "content"));
		v.addProperty("distance", distance(req.get("userLatitude", ""), req.get("userLongitude", ""),
				str(org, "org_latitude"), str(org, "org_longitude")));
		return v;
	}

	/** Metres between two points as a whole-number string; "" when a position is unknown. */
	static String distance(String lat1, String lon1, String lat2, String lon2) {
		try {
			double a1 = Math.toRadians(Double.parseDouble(lat1)), a2 = Math.toRadians(Double.parseDouble(lat2));
			double dLat = a2 - a1, dLon = Math.toRadians(Double.parseDouble(lon2) - Double.parseDouble(lon1));
			double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin(dLon / 2), 2);
			return String.valueOf(Math.round(2 * 6378137 * Math.asin(Math.sqrt(h))));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	static JsonObject addOrg(Req req, JsonObject user) throws Refusal {
		JsonObject o = new JsonObject();
		o.addProperty("org_id", req.store.nextId("orgs", "org_id"));
		o.addProperty("org_name", req.need("orgName").trim());
		o.addProperty("org_address", req.need("orgAddress").trim());
		o.addProperty("content", req.get("orgDes", ""));
		o.addProperty("org_introduce", req.get("orgDes", ""));
		o.addProperty("org_status", "0");
		o.addProperty("org_time", String.valueOf(Store.now()));
		o.add("org_featured", new JsonArray());
		o.addProperty("user_id", str(user, "user_id"));
		req.store.table("orgs").add(o);
		return o;
	}

	/** Teachers named in an institution's ratings, most often named first. */
	static JsonArray teachers(JsonArray ratings) {
		final Map<String, Integer> num = new LinkedHashMap<String, Integer>();
		for (JsonElement e : ratings) {
			String t = str(e.getAsJsonObject(), "com_teacher").trim();
			if (!t.isEmpty()) {
				num.put(t, num.containsKey(t) ? num.get(t) + 1 : 1);
			}
		}
		List<String> names = new ArrayList<String>(num.keySet());
		Collections.sort(names, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return num.get(b) - num.get(a);
			}
		});
		JsonArray out = new JsonArray();
		for (String t : names) {
			JsonObject r = new JsonObject();
			r.addProperty("com_teacher", t);
			r.addProperty("num", String.valueOf(num.get(t)));
			out.add(r);
		}
		return out;
	}

	// ---- ratings and replies ----

	/** Ratings (not replies) whose field has the value, newest first. */
	static JsonArray ratings(Store s, String field, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : s.where("comments", field, value)) {
			String p = str(e.getAsJsonObject(), "com_parent_id");
			if (p.isEmpty() || "0".equals(p)) {
				found.add(0, e.getAsJsonObject());
			}
		}
		Collections.sort(found, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(Long.parseLong(str(b, "com_time")), Long.parseLong(str(a, "com_time")));
			}
		});
		JsonArray out = new JsonArray();
		for (JsonObject o : found) {
			out.add(o);
		}
		return out;
	}

	static JsonObject rankCount(JsonArray ratings) {
		int[] n = new int[4];
		for (JsonElement e : ratings) {
			String r = str(e.getAsJsonObject(), "com_rank");
			n[r.matches("[123]") ? Integer.parseInt(r) : 0]++;
		}
		JsonObject c = new JsonObject();
		c.addProperty("good", String.valueOf(n[1]));
		c.addProperty("middle", String.valueOf(n[2]));
		c.addProperty("bad", String.valueOf(n[3]));
		return c;
	}

	/** Ratings of one rank (comRank) or all, each with its writer's nickname, images and replies. */
	static JsonArray commentList(Req req, JsonArray ratings) {
		String rank = req.get("comRank", "");
		JsonArray out = new JsonArray();
		for (JsonElement e : ratings) {
			if (rank.isEmpty() || rank.equals(str(e.getAsJsonObject(), "com_rank"))) {
				out.add(commentView(req, e.getAsJsonObject()));
			}
		}
		return out;
	}

	static JsonObject commentView(Req req, JsonObject row) {
		Store s = req.store;
		JsonObject v = withNickname(s, row);
		JsonArray replies = new JsonArray();
		for (JsonElement e : s.where("comments", "com_parent_id", str(row, "com_id"))) {
			replies.add(withNickname(s, e.getAsJsonObject()));
		}
		v.add("reply_list", replies);
		v.addProperty("reply", String.valueOf(replies.size()));
		if (!v.has("image_list")) {
			v.add("image_list", new JsonArray());
		}
		v.addProperty("belike", liked(s, "comment_likes", "com_id", str(row, "com_id"), req.get("uid", "")) ? "1" : "0");
		return v;
	}

	static JsonObject withNickname(Store s, JsonObject row) {
		JsonObject v = row.deepCopy();
		JsonObject u = s.find("users", "user_id", str(row, "user_id"));
		v.addProperty("user_nickname", u == null ? "" : str(u, "user_nickname"));
		return v;
	}

	/** A rating (orgId, comRank 1/2/3, comContent, comTeacher, comReason, comImageIds) or a reply (comParentId). */
	static JsonObject addComment(Req req, JsonObject user) throws Refusal {
		Store s = req.store;
		String parentId = req.get("comParentId", "0");
		String content = req.need("comContent").trim();
		JsonObject c = new JsonObject();
		JsonArray images = new JsonArray();
		String orgId, rank = "";
		if (!"0".equals(parentId)) {
			JsonObject parent = s.find("comments", "com_id", parentId);
			if (parent == null) {
				throw new Refusal(404, "评论不存在");
			}
			orgId = str(parent, "org_id");
		} else {
			orgId = str(org(s, req.need("orgId")), "org_id");
			rank = req.need("comRank");
			if (!rank.matches("[123]")) {
				throw new Refusal(400, "评价等级错误");
			}
			for (String id : req.get("comImageIds", "").split(",")) {
				if (!id.trim().isEmpty()) {
					JsonObject pic = s.find("pictures", "id", id.trim());
					if (pic == null) {
						throw new Refusal(400, "图片不存在");
					}
					images.add(str(pic, "path"));
				}
			}
		}
		c.addProperty("com_id", s.nextId("comments", "com_id"));
		c.addProperty("user_id", str(user, "user_id"));
		c.addProperty("org_id", orgId);
		c.addProperty("com_content", content);
		c.addProperty("com_rank", rank);
		c.addProperty("com_parent_id", parentId);
		c.addProperty("com_teacher", req.get("comTeacher", ""));
		c.addProperty("com_reason", req.get("comReason", ""));
		c.addProperty("com_belike_num", "0");
		c.addProperty("com_time", String.valueOf(Store.now()));
		c.add("image_list", images);
		s.table("comments").add(c);
		return commentView(req, c);
	}

	/** One like per user: counted in the row's count field and kept in the likes table. */
	static JsonObject like(Req req, String table, String idField, String id, String countField, String likes)
			throws Refusal {
		Store s = req.store;
		String uid = uid(req);
		JsonObject row = s.find(table, idField, id);
		if (row == null) {
			throw new Refusal(404, "内容不存在");
		}
		if (liked(s, likes, idField, id, uid)) {
			throw new Refusal(400, "您已经赞过了");
		}
		JsonObject l = new JsonObject();
		l.addProperty(idField, id);
		l.addProperty("user_id", uid);
		s.table(likes).add(l);
		String n = str(row, countField);
		row.addProperty(countField, String.valueOf((n.isEmpty() ? 0 : Integer.parseInt(n)) + 1));
		JsonObject out = new JsonObject();
		out.add(countField, row.get(countField));
		return out;
	}

	static boolean liked(Store s, String likes, String idField, String id, String uid) {
		for (JsonElement e : s.where(likes, idField, id)) {
			if (uid.equals(str(e.getAsJsonObject(), "user_id"))) {
				return true;
			}
		}
		return false;
	}

	// ---- bookings and favourites (type 1 an institution: org_id; type 2 an activity: act_id) ----

	static JsonObject addOrder(Req req, String uid) throws Refusal {
		Store s = req.store;
		JsonObject o = new JsonObject();
		o.addProperty("order_id", s.nextId("orders", "order_id"));
		o.addProperty("user_id", uid);
		String type = req.need("orderType");
		target(s, o, "order_type", type, req.get("2".equals(type) ? "actId" : "orgId", ""));
		o.addProperty("boby_name", req.need("bobyName").trim());
		o.addProperty("boby_sex", req.get("bobySex", "1"));
		o.addProperty("boby_age", req.need("bobyAge").trim());
		o.addProperty("parent_surname", req.need("parentSurname").trim());
		o.addProperty("parent_sex", req.get("parentSex", "1"));
		o.addProperty("mobile", req.need("mobile").trim());
		o.addProperty("order_time", String.valueOf(Store.now()));
		s.table("orders").add(o);
		return o;
	}

	/** Puts the type and the institution (type 1) or activity (type 2) with that id into a row. */
	static void target(Store s, JsonObject row, String typeField, String type, String id) throws Refusal {
		row.addProperty(typeField, type);
		if ("1".equals(type)) {
			row.addProperty("org_id", str(org(s, id), "org_id"));
		} else if ("2".equals(type)) {
			row.addProperty("act_id", str(act(s, id), "act_id"));
		} else {
			throw new Refusal(400, "类型错误");
		}
	}

	/** The user's bookings or favourites of one type, newest first, each institution or activity once. */
	static JsonArray mine(Req req, String table, String typeField, String type, String idField) throws Refusal {
		Store s = req.store;
		JsonArray rows = s.where(table, "user_id", uid(req));
		JsonArray out = new JsonArray();
		List<String> seen = new ArrayList<String>();
		for (int i = rows.size() - 1; i >= 0; i--) {
			JsonObject r = rows.get(i).getAsJsonObject();
			String key = "1".equals(type) ? str(r, "org_id") : str(r, "act_id");
			if (type.equals(str(r, typeField)) && !seen.contains(key)) {
				seen.add(key);
				JsonObject v = "1".equals(type) ? orgView(req, org(s, key)) : actView(s, act(s, key));
				v.addProperty(idField, str(r, idField));
				out.add(v);
			}
		}
		return out;
	}

	/**
	 * The user's favourite (or a new row for it) of the institution or activity the request names:
	 * collectType 1 or 2, and collectId, the institution's or the activity's id.
	 */
	static JsonObject favourite(Req req, String uid) throws Refusal {
		JsonObject probe = new JsonObject();
		target(req.store, probe, "collect_type", req.need("collectType"), req.need("collectId"));
		String field = probe.has("org_id") ? "org_id" : "act_id";
		for (JsonElement e : req.store.where("collections", field, str(probe, field))) {
			if (uid.equals(str(e.getAsJsonObject(), "user_id"))) {
				return e.getAsJsonObject();
			}
		}
		probe.addProperty("user_id", uid);
		return probe;
	}

	/** {is_collect "1"/"0", collect_id} for the named institution or activity. */
	static JsonObject collectState(Req req, String uid) throws Refusal {
		JsonObject f = favourite(req, uid);
		JsonObject out = new JsonObject();
		out.addProperty("is_collect", f.has("collect_id") ? "1" : "0");
		out.addProperty("collect_id", str(f, "collect_id"));
		return out;
	}

	/** Toggles the user's favourite of the named institution or activity. */
	static JsonObject collect(Req req, String uid) throws Refusal {
		Store s = req.store;
		JsonObject f = favourite(req, uid);
		JsonObject out = new JsonObject();
		if (f.has("collect_id")) {
			s.table("collections").remove(f);
			out.addProperty("is_collect", "0");
			out.addProperty("collect_id", "");
		} else {
			f.addProperty("collect_id", s.nextId("collections", "collect_id"));
			f.addProperty("collect_time", String.valueOf(Store.now()));
			s.table("collections").add(f);
			out.addProperty("is_collect", "1");
			out.addProperty("collect_id", str(f, "collect_id"));
		}
		return out;
	}

	// ---- activities ----

	static JsonArray activityList(Req req) {
		String kw = req.get("actKeyWord", "");
		JsonArray out = new JsonArray();
		for (JsonElement e : req.store.table("activities")) {
			JsonObject a = e.getAsJsonObject();
			if (kw.isEmpty() || str(a, "act_name").contains(kw) || str(a, "act_address").contains(kw)) {
				out.add(actView(req.store, a));
			}
		}
		return out;
	}

	static JsonObject actView(Store s, JsonObject act) {
		JsonObject v = act.deepCopy();
		JsonObject org = s.find("orgs", "org_id", str(act, "org_id"));
		v.addProperty("org_logo", org == null ? "" : str(org, "org_logo"));
		return v;
	}

	// ---- helpers ----

	static String uid(Req req) throws Refusal {
		return str(req.user(), "user_id");
	}

	static JsonObject org(Store s, String id) throws Refusal {
		JsonObject o = s.find("orgs", "org_id", id);
		if (o == null) {
			throw new Refusal(404, "机构不存在");
		}
		return o;
	}

	static JsonObject act(Store s, String id) throws Refusal {
		JsonObject a = s.find("activities", "act_id", id);
		if (a == null) {
			throw new Refusal(404, "活动不存在");
		}
		return a;
	}
}
