/*
 * Pairs a text description with a Baidu map LatLng coordinate; both start null and change only
 * through their setters.
 */
package com.elletra.xingquban.entity;

import com.baidu.mapapi.model.LatLng;

public class BusLine {
	private String lineContent;
	private LatLng latLng;
	public LatLng getLatLng() {
		return latLng;
	}
	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}
	public String getLineContent() {
		return lineContent;
	}
	public void setLineContent(String lineContent) {
		this.lineContent = lineContent;
	}
}
