/*
 * Holds one institution's listing as Serializable fields with plain getters and setters: ids,
 * name, images, class name, counts, address, introduction, coordinates, phone, a list of featured
 * courses and a collect id. Numbers and coordinates are all strings, so callers must parse them
 * before doing arithmetic or map work. Serializing an Institution succeeds only if org_featured is
 * null or a serializable list whose Course entries are serializable.
 */
package com.elletra.xingquban.entity;

import java.io.Serializable;
import java.util.List;

public class Institution implements Serializable {

	/**
	 * Fixed so that stored instances stay readable; changing it makes earlier serialized objects
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -869256040351460973L;
	/**
	 * An int local id, kept apart from the string org_id; nothing here ties the two together.
	 */
	private int id;
	private String content;
	/**
	 * Kept as display text; nothing here computes or updates it from the coordinates.
	 */
	private String distance;
	private String org_id;
	private String org_name;
	private String org_image;
	private String org_class_name;
	private String org_attribute;
	/**
	 * Both count fields are strings, so sorting or summing them needs parsing, and a null or
	 * non-numeric value fails at that step.
	 */
	private String org_recomment_num;
	private String org_order_num;
	private String org_address;
	private String org_introduce;
	/**
	 * Longitude and latitude are stored as text; to build a Baidu LatLng, parse both and pass
	 * latitude first, since that constructor takes (latitude, longitude).
	 */
	private String org_longitude;
	private String org_latitude;
	private String org_phone;
	private List<Course> org_featured;
	/**
	 * Null until set; nothing here checks it.
	 */
	private String collect_id;
	private String org_img_des;
	private String org_img;
	private String org_logo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getOrg_name() {
		return org_name;
	}

	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}

	public String getOrg_image() {
		return org_image;
	}

	public void setOrg_image(String org_image) {
		this.org_image = org_image;
	}

	public String getOrg_class_name() {
		return org_class_name;
	}

	public void setOrg_class_name(String org_class_name) {
		this.org_class_name = org_class_name;
	}

	public String getOrg_attribute() {
		return org_attribute;
	}

	public void setOrg_attribute(String org_attribute) {
		this.org_attribute = org_attribute;
	}

	public String getOrg_recomment_num() {
		return org_recomment_num;
	}

	public void setOrg_recomment_num(String org_recomment_num) {
		this.org_recomment_num = org_recomment_num;
	}

	public String getOrg_order_num() {
		return org_order_num;
	}

	public void setOrg_order_num(String org_order_num) {
		this.org_order_num = org_order_num;
	}

	public String getOrg_address() {
		return org_address;
	}

	public void setOrg_address(String org_address) {
		this.org_address = org_address;
	}

	public String getOrg_introduce() {
		return org_introduce;
	}

	public void setOrg_introduce(String org_introduce) {
		this.org_introduce = org_introduce;
	}

	/**
	 * Returns the stored list itself, so edits through it change this institution's featured
	 * courses; null until setOrg_featured is called.
	 */
	public List<Course> getOrg_featured() {
		return org_featured;
	}

	public void setOrg_featured(List<Course> org_featured) {
		this.org_featured = org_featured;
	}

	public String getOrg_longitude() {
		return org_longitude;
	}

	public void setOrg_longitude(String org_longitude) {
		this.org_longitude = org_longitude;
	}

	public String getOrg_latitude() {
		return org_latitude;
	}

	public void setOrg_latitude(String org_latitude) {
		this.org_latitude = org_latitude;
	}

	public String getOrg_phone() {
		return org_phone;
	}

	public void setOrg_phone(String org_phone) {
		this.org_phone = org_phone;
	}

	public String getOrg_id() {
		return org_id;
	}

	public void setOrg_id(String org_id) {
		this.org_id = org_id;
	}

	public String getCollect_id() {
		return collect_id;
	}

	public void setCollect_id(String collect_id) {
		this.collect_id = collect_id;
	}

	public String getOrg_img_des() {
		return org_img_des;
	}

	public void setOrg_img_des(String org_img_des) {
		this.org_img_des = org_img_des;
	}

	public String getOrg_img() {
		return org_img;
	}

	public void setOrg_img(String org_img) {
		this.org_img = org_img;
	}

	public String getOrg_logo() {
		return org_logo;
	}

	public void setOrg_logo(String org_logo) {
		this.org_logo = org_logo;
	}

}
