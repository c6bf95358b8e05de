/*
 * Pairs a com_teacher value, the field name also used on comments, with a count held as the string
 * num.
 */
package com.elletra.xingquban.entity;

public class RecommentTeacher {
	private String com_teacher;
	private String num;
	public String getCom_teacher() {
		return com_teacher;
	}
	public void setCom_teacher(String com_teacher) {
		this.com_teacher = com_teacher;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	
}
