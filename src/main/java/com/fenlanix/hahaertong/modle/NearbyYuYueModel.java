/*
 * Holds the detail of one bookable course as twelve strings that parseJson fills from a
 * JSONObject, with one CommonUtil.getProString call per key and each key named like its field.
 * Nothing is converted: price and the age bounds stay text, so callers that compare or format them
 * must parse them, and description stays raw HTML.
 */
package com.fenlanix.hahaertong.modle;

import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构的课程详情（可预约），description为课程介绍的HTML
 */
public class NearbyYuYueModel implements JsonParser, Serializable {
	private static final long serialVersionUID = 1L;
	private String goods_id;
	private String shop_id;
	private String goods_name;
	private String default_image;
	private String price;
	private String cate_name;
	/**
	 * Lower and upper ages of the course, kept as given; this class does not check that min_age is
	 * at most max_age.
	 */
	private String min_age;
	private String max_age;
	private String shop_name;
	private String address;
	private String tel;
	private String description;

	public String getGoods_id() {
		return goods_id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getDefault_image() {
		return default_image;
	}

	public String getPrice() {
		return price;
	}

	public String getCate_name() {
		return cate_name;
	}

	public String getMin_age() {
		return min_age;
	}

	public String getMax_age() {
		return max_age;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getAddress() {
		return address;
	}

	public String getTel() {
		return tel;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * There is no reflective mapping here, so a new field needs both the field and its own
	 * getProString line.
	 */
	@Override
	public void parseJson(JSONObject json) throws JSONException {
		goods_id = CommonUtil.getProString(json, "goods_id");
		shop_id = CommonUtil.getProString(json, "shop_id");
		goods_name = CommonUtil.getProString(json, "goods_name");
		default_image = CommonUtil.getProString(json, "default_image");
		price = CommonUtil.getProString(json, "price");
		cate_name = CommonUtil.getProString(json, "cate_name");
		min_age = CommonUtil.getProString(json, "min_age");
		max_age = CommonUtil.getProString(json, "max_age");
		shop_name = CommonUtil.getProString(json, "shop_name");
		address = CommonUtil.getProString(json, "address");
		tel = CommonUtil.getProString(json, "tel");
		description = CommonUtil.getProString(json, "description");
	}
}
