/*
 * Stand-in for the Easemob chat SDK's com.easemob.EMCallBack (the SDK is not served by Maven
 * Central): the callback of an asynchronous SDK call, with the members the app calls.
 */
package com.easemob;

public interface EMCallBack {

	void onSuccess();
}
