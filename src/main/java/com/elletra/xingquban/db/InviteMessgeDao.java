/*
 * Holds no state; its constructor accepts a context and keeps nothing from it.
 */
package com.elletra.xingquban.db;

import android.content.Context;

/**
 * 邀请、申请消息的数据库操作（调用方目前只创建它）
 */
public class InviteMessgeDao {

	public InviteMessgeDao(Context context) {
	}
}
