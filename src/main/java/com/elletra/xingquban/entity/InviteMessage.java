/*
 * Holds no fields, only a status enum with one value.
 */
package com.elletra.xingquban.entity;

/**
 * 邀请、申请消息
 */
public class InviteMessage {

	public enum InviteMesageStatus {
		/** 被邀请 */
		BEINVITEED
	}
}
