/*
 * One album or video post by a group member: the author's id, image and nickname, the time, a
 * delete flag, and lists of images and videos as strings.
 */
package com.elletra.xingquban.entity;

import java.util.List;

/**
 * 群成员发的一条相册或小视频记录
 */
public class SendedMedium {
	private int id;
	private String user_id;
	private String user_image;
	private String user_nickname;
	private String time;
	private String is_delete;
	private List<String> images;
	private List<String> videos;

	public int getId() {
		return id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_image() {
		return user_image;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public String getTime() {
		return time;
	}

	public String getIs_delete() {
		return is_delete;
	}

	public List<String> getImages() {
		return images;
	}

	/**
	 * Only the two media lists have setters; every other field is read-only here.
	 */
	public void setImages(List<String> images) {
		this.images = images;
	}

	public List<String> getVideos() {
		return videos;
	}

	public void setVideos(List<String> videos) {
		this.videos = videos;
	}
}
