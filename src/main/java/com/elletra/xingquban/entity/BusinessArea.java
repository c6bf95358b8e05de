/*
 * A region with its id, name and organization count as strings, plus sortLetters for grouping
 * regions by first letter.
 */
package com.elletra.xingquban.entity;

/**
 * 商圈（区域）
 */
public class BusinessArea {
	private String region_id;
	private String region_name;
	private String org_count;
	/**
	 * This is the key BusinessAreaPinyinComparator sorts on, and "#" is placed after every letter.
	 */
	private String sortLetters;

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getOrg_count() {
		return org_count;
	}

	public void setOrg_count(String org_count) {
		this.org_count = org_count;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
