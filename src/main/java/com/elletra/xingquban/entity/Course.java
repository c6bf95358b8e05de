/*
 * Its fields from id through isSet match the tb_baby_course columns one for one. title and content
 * have only getters. first can be set locally. Instances are Serializable with a fixed
 * serialVersionUID.
 */
package com.elletra.xingquban.entity;

import java.io.Serializable;

/**
 * 课程：宝宝课程提醒（本地数据库 tb_baby_course），以及机构的特色课程（title、content、first）
 */
public class Course implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Row id from the AUTOINCREMENT primary key. SQLite starts these at 1, so 0 means the course
	 * has not been stored yet.
	 */
	private int id;
	private String courseName;
	private String courseTime;
	private String time;
	private String remindTime;
	private int weekValue;
	private int remindValue;
	/**
	 * Kept as an int because the column is INTEGER, not a boolean.
	 */
	private int checked;
	/**
	 * Unlike the other flags, isSet is stored as TEXT in the table.
	 */
	private String isSet;
	private String title;
	private String content;
	private boolean first;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseTime() {
		return courseTime;
	}

	public void setCourseTime(String courseTime) {
		this.courseTime = courseTime;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}

	public int getWeekValue() {
		return weekValue;
	}

	public void setWeekValue(int weekValue) {
		this.weekValue = weekValue;
	}

	public int getRemindValue() {
		return remindValue;
	}

	public void setRemindValue(int remindValue) {
		this.remindValue = remindValue;
	}

	public int getChecked() {
		return checked;
	}

	public void setChecked(int checked) {
		this.checked = checked;
	}

	public String getIsSet() {
		return isSet;
	}

	public void setIsSet(String isSet) {
		this.isSet = isSet;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}
}
