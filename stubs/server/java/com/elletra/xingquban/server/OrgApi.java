/*
 * Part of the stand-in for the app's API server (see StubServer).
 */
package com.elletra.xingquban.server;

class OrgApi {

	static void register() {
	}
}
