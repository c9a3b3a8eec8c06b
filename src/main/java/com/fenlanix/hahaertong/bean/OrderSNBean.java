/*
 * Holds one coupon or serial-number record of an order, parsed from a flat JSON object. parseJson
 * copies the string fields and gathers the team fields "team_name", "spec_name", "team_image" and
 * "team_id" from the same object into a new OrderTicketsBean stored as orderTeam. The order field
 * is set only through setOrder, never by parseJson.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSNBean implements Serializable, JsonParser {

	private static final long serialVersionUID = -7181832118159967391L;

	/**
	 * Never filled by parseJson; null unless a caller sets it.
	 */
	private OrderBean order;
	/**
	 * Replaced by a new object on each parseJson call.
	 */
	private OrderTicketsBean orderTeam;
	private String couponSn;
	private String orderId;
	private String expiration;
	private String sendMobile;
	private String addTime;
	private String useTime;
	private String status;
	private String leftTime;
	
	

	public String getLeftTime() {
		return leftTime;
	}

	public void setLeftTime(String leftTime) {
		this.leftTime = leftTime;
	}

	public OrderBean getOrder() {
		return order;
	}

	public void setOrder(OrderBean order) {
		this.order = order;
	}

	public OrderTicketsBean getOrderTeam() {
		return orderTeam;
	}

	public void setOrderTeam(OrderTicketsBean orderTeam) {
		this.orderTeam = orderTeam;
	}

	public String getCouponSn() {
		return couponSn;
	}

	public void setCouponSn(String couponSn) {
		this.couponSn = couponSn;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getExpiration() {
		return expiration;
	}

	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSendMobile() {
		return sendMobile;
	}

	public void setSendMobile(String sendMobile) {
		this.sendMobile = sendMobile;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getUseTime() {
		return useTime;
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		setLeftTime(CommonUtil.getProString(json, "left_time"));
		setCouponSn(CommonUtil.getProString(json, "coupon_sn"));
		setOrderId(CommonUtil.getProString(json, "order_id"));
		setExpiration(CommonUtil.getProString(json, "expiration"));
		setStatus(CommonUtil.getProString(json, "status"));
		setSendMobile(CommonUtil.getProString(json, "send_mobile"));
		setAddTime(CommonUtil.getProString(json, "add_time"));
		setUseTime(CommonUtil.getProString(json, "use_time"));
		// Only four fields of the new bean are set here. Reading its image through getTeamImage
		// returns the stored path with a fixed base URL in front.
		OrderTicketsBean otbean=new OrderTicketsBean();
		otbean.setTeamName(CommonUtil.getProString(json, "team_name"));
		otbean.setSpecName(CommonUtil.getProString(json, "spec_name"));
		otbean.setTeamImage(CommonUtil.getProString(json, "team_image"));
		otbean.setTeamId(CommonUtil.getProString(json, "team_id"));
		setOrderTeam(otbean);
		
	}

}
