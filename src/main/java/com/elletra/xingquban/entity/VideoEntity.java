package com.elletra.xingquban.entity;

/**
 * Public fields with no accessors; the ints default to 0 and the strings to null.
 */
public class VideoEntity {
	//id
	public int ID;
	//视频路径
	public String filePath;
	
	public int size;
	//视频时间
	public int duration;
	//视频标题
	public String title;
}
