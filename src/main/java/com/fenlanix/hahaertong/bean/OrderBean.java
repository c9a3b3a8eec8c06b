/*
 * Holds one ticket order read from JSON. parseJson copies the order keys into string fields that
 * have getters only. It then parses the same object again into a new OrderTicketsBean for the
 * ticket part.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门票订单。status为状态文字（"等待付款"时可以付款），statusValue为状态值（"10"为未付款）
 */
public class OrderBean implements Serializable, JsonParser {

	private static final long serialVersionUID = 1L;

	private String orderId;
	private String orderSn;
	private String orderAmount;
	private String addTime;
	private String status;
	private String statusValue;
	/**
	 * show_place, team_date and changci keep the JSON key names as their field names.
	 */
	private String show_place;
	private String team_date;
	private String changci; // 场次
	/**
	 * Null until parseJson runs, then replaced by a fresh object on each call.
	 */
	private OrderTicketsBean orderTeam;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusValue() {
		return statusValue;
	}

	public String getShow_place() {
		return show_place;
	}

	public String getTeam_date() {
		return team_date;
	}

	public String getChangci() {
		return changci;
	}

	public OrderTicketsBean getOrderTeam() {
		return orderTeam;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		// The JSON keys are snake case and some differ from the fields, for example order_id
		// becomes orderId and status_value becomes statusValue.
		orderId = CommonUtil.getProString(json, "order_id");
		orderSn = CommonUtil.getProString(json, "order_sn");
		orderAmount = CommonUtil.getProString(json, "order_amount");
		addTime = CommonUtil.getProString(json, "add_time");
		status = CommonUtil.getProString(json, "status");
		statusValue = CommonUtil.getProString(json, "status_value");
		show_place = CommonUtil.getProString(json, "show_place");
		team_date = CommonUtil.getProString(json, "team_date");
		changci = CommonUtil.getProString(json, "changci");
		// 订单的门票信息（team_name、team_image、quantity等）与订单字段在同一层
		orderTeam = new OrderTicketsBean();
		orderTeam.parseJson(json);
	}

}
