/*
 * Represents the signed-in user or a group member. It holds server fields such as id, token,
 * nickname, image path, mobile and grade, plus sortLetters for grouping. Login builds it with Gson
 * from the response's data object and stores it in App.
 */
package com.elletra.xingquban.entity;

import java.io.Serializable;

/**
 * 用户
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String user_id;
	/**
	 * Sent together with user_id (as uid) on authenticated requests, for example the favorite
	 * requests in CollectionTools.
	 */
	private String token;
	private String user_nickname;
	private String user_image_path;
	private String user_mobile;
	private String path;
	private String user_grade;
	/**
	 * The sort key for PinyinComparator and for the letter headers in GroupPersonSortAdapter,
	 * where "#" sorts last.
	 */
	private String sortLetters;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getUser_image_path() {
		return user_image_path;
	}

	public void setUser_image_path(String user_image_path) {
		this.user_image_path = user_image_path;
	}

	public String getUser_mobile() {
		return user_mobile;
	}

	public void setUser_mobile(String user_mobile) {
		this.user_mobile = user_mobile;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUser_grade() {
		return user_grade;
	}

	public void setUser_grade(String user_grade) {
		this.user_grade = user_grade;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
