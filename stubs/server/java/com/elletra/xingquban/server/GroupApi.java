/*
 * Part of the stand-in for the app's API server (see StubServer): parent groups (types, classes,
 * finding, creating, joining and join requests, members, settings), their album and small videos,
 * and group activities. Tables (seed/groups.json): group_types, group_classes, groups,
 * group_members, group_photos (uploaded head images), group_pictures, group_videos, group_acts,
 * group_act_records (status "1" pending, "2" joined) and group_messages (join requests).
 */
package com.elletra.xingquban.server;

import static com.elletra.xingquban.server.Store.str;

import com.elletra.xingquban.server.StubServer.Endpoint;
import com.elletra.xingquban.server.StubServer.Refusal;
import com.elletra.xingquban.server.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers handlers with StubServer.route that read and change the Store's JSON tables in place,
 * then return either a stored row or a copy enriched by the view, card and actView helpers, paged
 * through req.page for the list routes. Failed checks throw a Refusal with status 400 and a
 * message. The media method registers one set of routes twice, once over pictures and once over
 * videos, with the table and id field as its parameters. Shared helpers (group, owned, member,
 * join, record, joinedCount) hold the membership and activity rules that the handlers rely on.
 */
class GroupApi {

	static void register() {
		StubServer.route("Group/type", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				req.user();
				return req.store.table("group_types");
			}
		});
		StubServer.route("Group/class", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				req.user();
				return req.store.where("group_classes", "group_type_id", req.need("groupTypeId"));
			}
		});
		// 发现群组：按群类型分组，推荐度高的在前
		StubServer.route("Group/list", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				req.user();
				JsonArray out = new JsonArray();
				for (JsonElement e : req.store.table("group_types")) {
					JsonObject type = e.getAsJsonObject().deepCopy();
					JsonArray list = new JsonArray();
					for (JsonObject g : sorted(req.store.where("groups", "group_type_id", str(type, "group_type_id")), "group_recomment")) {
						list.add(view(req.store, g));
					}
					type.add("group_list", req.page(list));
					out.add(type);
				}
				return out;
			}
		});
		StubServer.route("Group/search", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				req.user();
				String key = req.get("keyWord", "").trim();
				JsonArray out = new JsonArray();
				for (JsonObject g : sorted(req.store.table("groups"), "group_recomment")) {
					if (str(g, "group_name").contains(key) || str(g, "group_newid").equals(key)) {
						out.add(view(req.store, g));
					}
				}
				return req.page(out);
			}
		});
		StubServer.route("Group/joined", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				JsonArray out = new JsonArray();
				for (JsonElement m : req.store.where("group_members", "user_id", str(req.user(), "user_id"))) {
					JsonObject g = req.store.find("groups", "group_id", str(m.getAsJsonObject(), "group_id"));
					if (g != null) {
						out.add(view(req.store, g));
					}
				}
				return out;
			}
		});
		StubServer.route("Group/checkPermission", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				JsonObject data = new JsonObject();
				data.addProperty("groups_num", String.valueOf(quota(req.store, req.user())));
				return data;
			}
		});
		StubServer.route("Upload/groupPhoto", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				req.user();
				JsonObject photo = new JsonObject();
				photo.addProperty("id", req.store.nextId("group_photos", "id"));
				photo.addProperty("path", req.store.saveImage(req.need("imageCode")));
				req.store.table("group_photos").add(photo);
				return photo;
			}
		});
		StubServer.route("Group/create", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				JsonObject me = req.user();
				String name = req.need("groupName"), type = req.need("groupTypeId"), cls = req.need("groupClassId");
				if (quota(req.store, me) <= 0) {
					throw new Refusal(400, "您可创建的群组数已用完");
				}
				String id = req.store.nextId("groups", "group_id");
				String appid = String.valueOf(144000000000L + Long.parseLong(id));
				String image = req.get("groupImage", "");
				JsonObject photo = image.startsWith("-") ? null : req.store.find("group_photos", "id", image);
				JsonObject g = new JsonObject();
				g.addProperty("group_id", id);
				g.addProperty("group_appid", appid);
				g.addProperty("group_newid", appid);
				g.addProperty("user_id", str(me, "user_id"));
				g.addProperty("group_name", name);
				g.addProperty("group_image", image);
				if (photo != null) {
					g.addProperty("group_image_path", str(photo, "path"));
				}
				g.addProperty("group_address", req.get("groupAddress", ""));
				g.addProperty("group_des", req.get("desc", ""));
				g.addProperty("group_recomment", "0");
				g.addProperty("group_confirmation", req.get("groupConfirmation", "0"));
				g.addProperty("group_message_disturb", req.get("groupMessageDisturb", "0"));
				g.addProperty("group_class_id", cls);
				g.addProperty("group_type_id", type);
				g.addProperty("public", req.get("public", "1"));
				req.store.table("groups").add(g);
				join(req.store, id, str(me, "user_id")).addProperty("message_disturb", req.get("groupMessageDisturb", "0"));
				return view(req.store, g);
			}
		});
		// 群详情：affiliations 为全部成员(含群主)，user_nickname 为当前用户的群名片
		StubServer.route("Group/info", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				JsonObject me = req.user();
				JsonObject g = view(req.store, group(req, "group_appid", "groupAppid"));
				JsonArray members = new JsonArray();
				for (JsonElement m : req.store.where("group_members", "group_id", str(g, "group_id"))) {
					members.add(card(req.store, str(m.getAsJsonObject(), "user_id")));
				}
				g.add("affiliations", members);
				g.addProperty("user_nickname", str(me, "user_nickname"));
				return g;
			}
		});
		StubServer.route("Group/ifMessageDisturb", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				String me = str(req.user(), "user_id");
				JsonObject m = member(req.store, group(req, "group_id", "groupId"), me);
				return m == null ? "0" : str(m, "message_disturb");
			}
		});
		StubServer.route("Group/messageDisturb", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				String me = str(req.user(), "user_id");
				JsonObject m = member(req.store, group(req, "group_id", "groupId"), me);
				if (m == null) {
					throw new Refusal(400, "您不是该群成员");
				}
				m.addProperty("message_disturb", req.need("messageDisturb"));
				return m;
			}
		});
		StubServer.route("Group/edit", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				JsonObject g = owned(req, "只有群主可以修改群设置");
				g.addProperty("group_confirmation", req.need("groupConfirmation"));
				return view(req.store, g);
			}
		});
		StubServer.route("Group/out", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				String me = str(req.user(), "user_id");
				JsonObject g = group(req, "group_id", "groupId");
				if (me.equals(str(g, "user_id"))) {
					throw new Refusal(400, "群主不能退出群组，请解散群组");
				}
				if (member(req.store, g, me) == null) {
					throw new Refusal(400, "您不是该群成员");
				}
				remove(req.store.table("group_members"), "group_id", str(g, "group_id"), "user_id", me);
				return "";
			}
		});
		// 解散群组：连同成员、相册、视频、活动和入群申请
		StubServer.route("Group/do", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				JsonObject g = owned(req, "只有群主可以解散群组");
				String id = str(g, "group_id");
				for (JsonElement a : req.store.where("group_acts", "group_id", id)) {
					remove(req.store.table("group_act_records"), "group_act_id", str(a.getAsJsonObject(), "group_act_id"), null, null);
				}
				for (String t : new String[] {"groups", "group_members", "group_pictures", "group_videos", "group_acts", "group_messages"}) {
					remove(req.store.table(t), "group_id", id, null, null);
				}
				return "";
			}
		});
		StubServer.route("Group/member", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				req.user();
				JsonObject g = group(req, "group_appid", "groupAppid");
				JsonArray members = new JsonArray(), owner = new JsonArray();
				for (JsonElement m : req.store.where("group_members", "group_id", str(g, "group_id"))) {
					String uid = str(m.getAsJsonObject(), "user_id");
					(uid.equals(str(g, "user_id")) ? owner : members).add(card(req.store, uid));
				}
				JsonObject data = new JsonObject();
				data.add("member", members);
				data.add("owner", owner);
				return data;
			}
		});
		StubServer.route("Group/kick", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				JsonObject g = owned(req, "只有群主可以踢人");
				String kick = req.need("kickUid");
				if (kick.equals(str(g, "user_id")) || member(req.store, g, kick) == null) {
					throw new Refusal(400, "该用户不是群成员");
				}
				remove(req.store.table("group_members"), "group_id", str(g, "group_id"), "user_id", kick);
				return "";
			}
		});
		// 加群：需要验证的群向群主发出申请，否则直接加入
		StubServer.route("GroupsMessage/do", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				String me = str(req.user(), "user_id");
				JsonObject g = group(req, "group_id", "groupId");
				if (member(req.store, g, me) != null) {
					throw new Refusal(400, "您已经是该群成员");
				}
				if ("1".equals(str(g, "group_confirmation"))) {
					return message(req.store, g, me, "1", "", req.get("groupMessageContent", ""));
				}
				join(req.store, str(g, "group_id"), me);
				return view(req.store, g);
			}
		});
		StubServer.route("GroupsMessage/list", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				JsonArray out = new JsonArray();
				for (JsonObject m : sorted(req.store.where("group_messages", "to_user_id", str(req.user(), "user_id")), "group_message_id")) {
					JsonObject v = m.deepCopy(), from = card(req.store, str(m, "form_user_id"));
					JsonObject g = req.store.find("groups", "group_id", str(m, "group_id"));
					JsonObject act = req.store.find("group_acts", "group_act_id", str(m, "act_id"));
					v.addProperty("group_name", g == null ? "" : str(g, "group_name"));
					v.addProperty("group_act_name", act == null ? "" : str(act, "group_act_name"));
					v.addProperty("form_user_nickname", str(from, "user_nickname"));
					v.addProperty("form_user_image", str(from, "user_image_path"));
					out.add(v);
				}
				return req.page(out);
			}
		});
		// 处理申请：groupConfirmation 1 同意 2 忽略；messageType 1 入群 2 参加活动
		StubServer.route("GroupsMessage/confirmation", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				String me = str(req.user(), "user_id");
				JsonObject m = req.store.find("group_messages", "group_message_id", req.need("groupMessageId"));
				if (m == null || !str(m, "to_user_id").equals(me)) {
					throw new Refusal(400, "该申请不存在");
				}
				String confirm = req.need("groupConfirmation"), from = str(m, "form_user_id");
				JsonObject act = req.store.find("group_acts", "group_act_id", str(m, "act_id"));
				boolean isAct = "2".equals(req.need("messageType"));
				if (isAct && act == null) {
					throw new Refusal(400, "该活动不存在");
				}
				JsonObject record = isAct ? record(req.store, act, from) : null;
				if ("1".equals(confirm) && isAct) {
					if (record == null || !"2".equals(str(record, "status"))) {
						if (joinedCount(req.store, act) >= Integer.parseInt(str(act, "group_act_limit"))) {
							throw new Refusal(400, "活动人数已满");
						}
						if (record == null) {
							record = addRecord(req.store, act, from, "2");
						}
						record.addProperty("status", "2");
					}
				} else if ("1".equals(confirm)) {
					join(req.store, str(m, "group_id"), from);
				} else if (isAct && record != null && "1".equals(str(record, "status"))) {
					remove(req.store.table("group_act_records"), "group_act_id", str(act, "group_act_id"), "user_id", from);
				}
				m.addProperty("group_confirmation", confirm);
				return m;
			}
		});
		StubServer.route("GroupsMessage/clear", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				remove(req.store.table("group_messages"), "to_user_id", str(req.user(), "user_id"), null, null);
				return "";
			}
		});
		media("GroupsPicture", "group_pictures", "picture_id");
		media("GroupsVideo", "group_videos", "video_id");
		// 发起活动：群成员才能发起，发起人即已参加
		StubServer.route("GroupActivity/do", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				String me = str(req.user(), "user_id");
				JsonObject g = group(req, "group_id", "groupId");
				if (member(req.store, g, me) == null) {
					throw new Refusal(400, "只有群成员可以发起活动");
				}
				String name = req.need("groupActName"), address = req.need("groupActAddress"), limit = req.need("groupActLimit");
				String time = req.need("groupActTime");
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				format.setLenient(false);
				long date;
				try {
					date = format.parse(req.need("groupActYear") + "-" + req.need("groupActDate") + " " + time).getTime() / 1000;
					if (Integer.parseInt(limit.trim()) <= 0) {
						throw new NumberFormatException();
					}
				} catch (ParseException e) {
					throw new Refusal(400, "活动时间格式不正确");
				} catch (NumberFormatException e) {
					throw new Refusal(400, "活动人数须为正整数");
				}
				JsonObject act = new JsonObject();
				act.addProperty("group_act_id", req.store.nextId("group_acts", "group_act_id"));
				act.addProperty("group_id", str(g, "group_id"));
				act.addProperty("user_id", me);
				act.addProperty("group_act_name", name);
				act.addProperty("group_act_address", address);
				act.addProperty("group_act_limit", limit.trim());
				act.addProperty("group_act_date", String.valueOf(date));
				act.addProperty("group_act_time", time);
				act.addProperty("time", String.valueOf(Store.now()));
				req.store.table("group_acts").add(act);
				addRecord(req.store, act, me, "2");
				return actView(req.store, act, me);
			}
		});
		StubServer.route("GroupActivity/list", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				String me = str(req.user(), "user_id");
				JsonArray out = new JsonArray();
				for (JsonObject a : sorted(req.store.where("group_acts", "group_id", str(group(req, "group_id", "groupId"), "group_id")), "group_act_id")) {
					out.add(actView(req.store, a, me));
				}
				return req.page(out);
			}
		});
		// 我的群活动：我参加或申请的活动，按群分组
		StubServer.route("GroupActivity/myActListAll", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				String me = str(req.user(), "user_id");
				Map<String, JsonObject> byGroup = new LinkedHashMap<String, JsonObject>();
				for (JsonElement r : req.store.where("group_act_records", "user_id", me)) {
					JsonObject a = req.store.find("group_acts", "group_act_id", str(r.getAsJsonObject(), "group_act_id"));
					JsonObject g = a == null ? null : req.store.find("groups", "group_id", str(a, "group_id"));
					if (g == null) {
						continue;
					}
					JsonObject e = byGroup.get(str(g, "group_id"));
					if (e == null) {
						e = new JsonObject();
						e.addProperty("group_id", str(g, "group_id"));
						e.addProperty("group_name", str(g, "group_name"));
						e.add("act_list", new JsonArray());
						byGroup.put(str(g, "group_id"), e);
					}
					e.getAsJsonArray("act_list").add(actView(req.store, a, me));
				}
				JsonArray out = new JsonArray();
				for (JsonObject e : byGroup.values()) {
					e.addProperty("groups_act_count", String.valueOf(e.getAsJsonArray("act_list").size()));
					out.add(e);
				}
				return req.page(out);
			}
		});
		// 参加活动：记为待确认，并向群主发出申请
		StubServer.route("GroupActivity/add", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				String me = str(req.user(), "user_id");
				JsonObject act = req.store.find("group_acts", "group_act_id", req.need("groupActId"));
				JsonObject g = act == null ? null : req.store.find("groups", "group_id", str(act, "group_id"));
				if (g == null) {
					throw new Refusal(400, "该活动不存在");
				}
				if (record(req.store, act, me) != null) {
					throw new Refusal(400, "您已申请参加该活动");
				}
				if (joinedCount(req.store, act) >= Integer.parseInt(str(act, "group_act_limit"))) {
					throw new Refusal(400, "活动人数已满");
				}
				addRecord(req.store, act, me, "1");
				return message(req.store, g, me, "2", str(act, "group_act_id"), "");
			}
		});
	}

	/** list, moreList, ifGroups, clear and do for the album (GroupsPicture) or small videos (GroupsVideo). */
	static void media(String module, final String table, final String idField) {
		// 每个发布者一条，带最新的 5 个
		StubServer.route(module + "/list", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				String me = str(req.user(), "user_id");
				JsonObject g = group(req, "group_id", "groupId");
				Map<String, JsonObject> byUser = new LinkedHashMap<String, JsonObject>();
				for (JsonObject p : sorted(req.store.where(table, "group_id", str(g, "group_id")), "time")) {
					String poster = str(p, "user_id");
					JsonObject e = byUser.get(poster);
					if (e == null) {
						JsonObject user = card(req.store, poster);
						e = new JsonObject();
						e.addProperty("id", num(str(p, idField)));
						e.addProperty("user_id", poster);
						e.addProperty("user_image", str(user, "user_image_path"));
						e.addProperty("user_nickname", str(user, "user_nickname"));
						e.addProperty("time", str(p, "time"));
						e.addProperty("is_delete", me.equals(poster) || me.equals(str(g, "user_id")) ? "1" : "0");
						e.add("pictures", new JsonArray());
						byUser.put(poster, e);
					}
					if (e.getAsJsonArray("pictures").size() < 5) {
						e.getAsJsonArray("pictures").add(p);
					}
				}
				JsonArray out = new JsonArray();
				for (JsonObject e : byUser.values()) {
					out.add(e);
				}
				return req.page(out);
			}
		});
		StubServer.route(module + "/moreList", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				req.user();
				String poster = req.need("groupUser");
				JsonArray out = new JsonArray();
				for (JsonObject p : sorted(req.store.where(table, "group_id", str(group(req, "group_id", "groupId"), "group_id")), "time")) {
					if (poster.equals(str(p, "user_id"))) {
						out.add(p);
					}
				}
				return req.page(out);
			}
		});
		StubServer.route(module + "/ifGroups", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				return str(req.user(), "user_id").equals(str(group(req, "group_id", "groupId"), "user_id")) ? "1" : "0";
			}
		});
		StubServer.route(module + "/clear", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				remove(req.store.table(table), "group_id", str(owned(req, "只有群主可以清空"), "group_id"), null, null);
				return "";
			}
		});
		StubServer.route(module + "/do", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				String me = str(req.user(), "user_id"), poster = req.need("delUid");
				JsonObject g = group(req, "group_id", "groupId");
				if (!me.equals(poster) && !me.equals(str(g, "user_id"))) {
					throw new Refusal(400, "只能删除自己发布的内容");
				}
				remove(req.store.table(table), "group_id", str(g, "group_id"), "user_id", poster);
				return "";
			}
		});
	}

	/** The rows, largest number in the field first. */
	static List<JsonObject> sorted(JsonArray rows, final String field) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : rows) {
			list.add(e.getAsJsonObject());
		}
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(num(str(b, field)), num(str(a, field)));
			}
		});
		return list;
	}

	static long num(String v) {
		try {
			return Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Removes the rows whose f1 is v1 (and f2 is v2 when f2 is given). */
	static void remove(JsonArray table, String f1, String v1, String f2, String v2) {
		for (int i = table.size() - 1; i >= 0; i--) {
			JsonObject row = table.get(i).getAsJsonObject();
			if (v1.equals(str(row, f1)) && (f2 == null || v2.equals(str(row, f2)))) {
				table.remove(i);
			}
		}
	}

	/** A user as others see it. */
	static JsonObject card(Store store, String uid) {
		JsonObject user = store.find("users", "user_id", uid), card = new JsonObject();
		card.addProperty("user_id", uid);
		for (String f : new String[] {"user_nickname", "user_image_path", "path", "user_grade"}) {
			card.addProperty(f, user == null ? "" : str(user, f));
		}
		return card;
	}

	/** The group that the parameter names by the field, or 400. */
	static JsonObject group(Req req, String field, String param) throws Refusal {
		JsonObject g = req.store.find("groups", field, req.need(param));
		if (g == null) {
			throw new Refusal(400, "该群组不存在");
		}
		return g;
	}

	/** The group of groupId when the user owns it, else 400 with the info. */
	static JsonObject owned(Req req, String info) throws Refusal {
		String me = str(req.user(), "user_id");
		JsonObject g = group(req, "group_id", "groupId");
		if (!me.equals(str(g, "user_id"))) {
			throw new Refusal(400, info);
		}
		return g;
	}

	static JsonObject member(Store store, JsonObject group, String uid) {
		for (JsonElement e : store.where("group_members", "group_id", str(group, "group_id"))) {
			if (uid.equals(str(e.getAsJsonObject(), "user_id"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject join(Store store, String groupId, String uid) {
		JsonObject g = store.find("groups", "group_id", groupId);
		JsonObject m = g == null ? null : member(store, g, uid);
		if (m == null) {
			m = new JsonObject();
			m.addProperty("group_id", groupId);
			m.addProperty("user_id", uid);
			m.addProperty("message_disturb", "0");
			store.table("group_members").add(m);
		}
		return m;
	}

	/** How many more groups the user may create: as many as the grade (一年级 1 ... 六年级 6), less those owned. */
	static int quota(Store store, JsonObject user) {
		return (int) Math.max(0, Math.max(1, num(str(user, "user_grade"))) - store.where("groups", "user_id", str(user, "user_id")).size());
	}

	/** A group as the app reads it: the row with type and class names, the owner and the member count. */
	static JsonObject view(Store store, JsonObject g) {
		JsonObject v = g.deepCopy(), owner = card(store, str(g, "user_id"));
		if (str(v, "group_image_path").isEmpty()) {
			v.remove("group_image_path");
		}
		JsonObject type = store.find("group_types", "group_type_id", str(g, "group_type_id"));
		JsonObject cls = store.find("group_classes", "group_class_id", str(g, "group_class_id"));
		v.addProperty("group_type_name", type == null ? "" : str(type, "group_type_name"));
		v.addProperty("group_class_name", cls == null ? "" : str(cls, "group_class_name"));
		v.addProperty("user_nickname", str(owner, "user_nickname"));
		v.addProperty("user_image_path", str(owner, "user_image_path"));
		v.addProperty("user_count", store.where("group_members", "group_id", str(g, "group_id")).size());
		return v;
	}

	/** Files a request to the group's owner: type "1" to join the group, "2" to join an activity. */
	static JsonObject message(Store store, JsonObject g, String from, String type, String actId, String content) {
		JsonObject m = new JsonObject();
		m.addProperty("group_message_id", store.nextId("group_messages", "group_message_id"));
		m.addProperty("to_user_id", str(g, "user_id"));
		m.addProperty("form_user_id", from);
		m.addProperty("group_id", str(g, "group_id"));
		m.addProperty("act_id", actId);
		m.addProperty("message_type", type);
		m.addProperty("group_message_content", content);
		m.addProperty("group_confirmation", "0");
		m.addProperty("time", String.valueOf(Store.now()));
		store.table("group_messages").add(m);
		return m;
	}

	static JsonObject record(Store store, JsonObject act, String uid) {
		for (JsonElement e : store.where("group_act_records", "group_act_id", str(act, "group_act_id"))) {
			if (uid.equals(str(e.getAsJsonObject(), "user_id"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject addRecord(Store store, JsonObject act, String uid, String status) {
		JsonObject r = new JsonObject();
		r.addProperty("group_act_id", str(act, "group_act_id"));
		r.addProperty("user_id", uid);
		r.addProperty("status", status);
		store.table("group_act_records").add(r);
		return r;
	}

	static int joinedCount(Store store, JsonObject act) {
		int n = 0;
		for (JsonElement e : store.where("group_act_records", "group_act_id", str(act, "group_act_id"))) {
			n += "2".equals(str(e.getAsJsonObject(), "status")) ? 1 : 0;
		}
		return n;
	}

	/** An activity as the app reads it: with its starter, the joined count and the user's own status. */
	static JsonObject actView(Store store, JsonObject act, String me) {
		JsonObject v = act.deepCopy(), starter = card(store, str(act, "user_id")), mine = record(store, act, me);
		JsonObject g = store.find("groups", "group_id", str(act, "group_id"));
		v.addProperty("user_nickname", str(starter, "user_nickname"));
		v.addProperty("path", str(starter, "path"));
		v.addProperty("group_name", g == null ? "" : str(g, "group_name"));
		v.addProperty("has_user", String.valueOf(joinedCount(store, act)));
		v.addProperty("group_record_status", mine == null ? "" : str(mine, "status"));
		return v;
	}
}
