/*
 * Holds one exchangeable goods item as string fields with plain getters and setters and no
 * validation. It implements Serializable, so the whole object can be written out and restored, for
 * example to pass it between screens.
 */
package com.elletra.xingquban.entity;

import java.io.Serializable;

/**
 * 商品
 * 
 */
public class Goods implements Serializable {

	/**
	 * Fixed so that serialized Goods objects remain readable; changing it makes previously
	 * serialized instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 2767678381279032999L;

	private String goods_id;
	private String goods_name;
	/**
	 * Price and the two score fields are strings, so any arithmetic or comparison must parse them
	 * first, and a null or non-numeric value fails at that point rather than here.
	 */
	private String goods_price;
	private String goods_scores;
	private String goods_img;
	private String path;
	private String exchange_time;
	private String exchange_scores;
	private String goods_des;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_scores() {
		return goods_scores;
	}

	public void setGoods_scores(String goods_scores) {
		this.goods_scores = goods_scores;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getExchange_time() {
		return exchange_time;
	}

	public void setExchange_time(String exchange_time) {
		this.exchange_time = exchange_time;
	}

	public String getExchange_scores() {
		return exchange_scores;
	}

	public void setExchange_scores(String exchange_scores) {
		this.exchange_scores = exchange_scores;
	}

	public String getGoods_des() {
		return goods_des;
	}

	public void setGoods_des(String goods_des) {
		this.goods_des = goods_des;
	}

}
