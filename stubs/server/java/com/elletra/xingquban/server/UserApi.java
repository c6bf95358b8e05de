/*
 * Part of the stand-in for the app's API server (see StubServer): logging in and out, the user,
 * and the cooperation form.
 */
package com.elletra.xingquban.server;

import com.elletra.xingquban.server.StubServer.Endpoint;
import com.elletra.xingquban.server.StubServer.Refusal;
import com.elletra.xingquban.server.StubServer.Req;
import com.google.gson.JsonObject;

class UserApi {

	static void register() {
		StubServer.route("Login/do", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				return req.store.login(req.need("mobile"), req.need("password"));
			}
		});
		StubServer.route("Login/out", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				req.store.logout(req.user().get("user_id").getAsString());
				return "";
			}
		});
		StubServer.route("User/do", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				return req.store.publicUser(req.user());
			}
		});
		StubServer.route("Cooperate/do", new Endpoint() {
			@Override
			public Object handle(Req req) throws Refusal {
				JsonObject row = new JsonObject();
				row.addProperty("id", req.store.nextId("cooperates", "id"));
				row.addProperty("orgName", req.need("orgName"));
				row.addProperty("orgAddress", req.need("orgAddress"));
				row.addProperty("orgPhone", req.need("orgPhone"));
				row.addProperty("orgDes", req.get("orgDes", ""));
				row.addProperty("time", Store.now());
				req.store.table("cooperates").add(row);
				return row;
			}
		});
	}
}
