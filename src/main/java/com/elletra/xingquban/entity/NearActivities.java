/*
 * Holds one activity record as Serializable string fields with plain getters and setters: ids,
 * name, address, start and end times, coordinates, description, collect id, image path, like value
 * and organisation logo. No field is parsed or validated here, so times, coordinates and counts
 * must be converted by the caller.
 */
package com.elletra.xingquban.entity;

import java.io.Serializable;

/**
 * 近期活动
 * 
 */
public class NearActivities implements Serializable {

	/**
	 * Fixed so that stored activity objects stay readable; changing it breaks deserialization of
	 * earlier ones.
	 */
	private static final long serialVersionUID = -6479882259842664734L;
	private String act_id;
	private String act_name;
	private String org_id;
	private String act_address;
	/**
	 * Start and end times are unparsed strings, and nothing here checks that the end comes after
	 * the start.
	 */
	private String act_time;
	private String act_end_time;
	/**
	 * Coordinates are text; parse both before building a map point, and handle null, since neither
	 * has a default.
	 */
	private String act_latitude;
	private String act_longitude;
	private String act_des;
	/**
	 * Null until setCollect_id is called; this class does not interpret it.
	 */
	private String collect_id;
	private String image_path;
	/**
	 * A string like the other fields, so any count or flag reading needs parsing by the caller.
	 */
	private String act_like;
	private String org_logo;

	public String getAct_id() {
		return act_id;
	}

	public void setAct_id(String act_id) {
		this.act_id = act_id;
	}

	public String getAct_name() {
		return act_name;
	}

	public void setAct_name(String act_name) {
		this.act_name = act_name;
	}

	public String getOrg_id() {
		return org_id;
	}

	public void setOrg_id(String org_id) {
		this.org_id = org_id;
	}

	public String getAct_address() {
		return act_address;
	}

	public void setAct_address(String act_address) {
		this.act_address = act_address;
	}

	public String getAct_time() {
		return act_time;
	}

	public void setAct_time(String act_time) {
		this.act_time = act_time;
	}

	public String getAct_end_time() {
		return act_end_time;
	}

	public void setAct_end_time(String act_end_time) {
		this.act_end_time = act_end_time;
	}

	public String getAct_latitude() {
		return act_latitude;
	}

	public void setAct_latitude(String act_latitude) {
		this.act_latitude = act_latitude;
	}

	public String getAct_longitude() {
		return act_longitude;
	}

	public void setAct_longitude(String act_longitude) {
		this.act_longitude = act_longitude;
	}

	public String getAct_des() {
		return act_des;
	}

	public void setAct_des(String act_des) {
		this.act_des = act_des;
	}

	public String getAct_like() {
		return act_like;
	}

	public void setAct_like(String act_like) {
		this.act_like = act_like;
	}

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public String getOrg_logo() {
		return org_logo;
	}

	public void setOrg_logo(String org_logo) {
		this.org_logo = org_logo;
	}

	public String getCollect_id() {
		return collect_id;
	}

	public void setCollect_id(String collect_id) {
		this.collect_id = collect_id;
	}

}
