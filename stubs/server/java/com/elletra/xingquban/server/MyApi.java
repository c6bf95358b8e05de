/*
 * Part of the stand-in for the app's API server (see StubServer).
 */
package com.elletra.xingquban.server;

class MyApi {

	static void register() {
	}
}
