/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.EMGroup (a chat group); the app only
 * declares a field of this type.
 */
package com.easemob.chat;

public class EMGroup {
}
