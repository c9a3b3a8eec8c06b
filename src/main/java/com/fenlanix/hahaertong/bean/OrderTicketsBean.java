/*
 * Holds a ticket line of an order, parsed from JSON by parseJson, though the class does not
 * declare JsonParser. Besides copying string fields, parseJson splits "showtime_data" into
 * ItemBean rows and marks the row equal to "showtime" as selected. Two getters change stored
 * values: getSpecName turns null into "" and getTeamImage prefixes a base URL.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderTicketsBean implements Serializable {

	private static final long serialVersionUID = 3608784860553257132L;
	private String orderId;
	private String teamId;
	private String teamName;
	private String specId;
	private String specName;
	private String teamImage;
	private String quantity; // 数量
	private String promise; // 小贴士
	private String price; // 价格
	private String content; // 详情简介

	private String team_date;
	private String changci;

	/**
	 * Both summary and notice are read by parseJson from keys of the same name.
	 */
	private String summary; // 描述
	private String notice; // 须知

	public String getChangci() {
		return changci;
	}

	public void setChangci(String changci) {
		this.changci = changci;
	}

	public String getTeam_date() {
		return team_date;
	}

	public void setTeam_date(String team_date) {
		this.team_date = team_date;
	}

	public String getSpec_name() {
		return spec_name;
	}

	public void setSpec_name(String spec_name) {
		this.spec_name = spec_name;
	}

	/**
	 * Filled from the same "spec_name" key as specName, but its getter returns null unchanged
	 * while getSpecName returns "".
	 */
	private String spec_name;

	/**
	 * Null until parseJson meets a "showtime_data" key.
	 */
	private List<ItemBean> showTimeData;
	private String showtime;

	public List<ItemBean> getShowTimeData() {
		return showTimeData;
	}

	public void setShowTimeData(List<ItemBean> showTimeData) {
		this.showTimeData = showTimeData;
	}

	public String getShowtime() {
		return showtime;
	}

	public void setShowtime(String showtime) {
		this.showtime = showtime;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getSpecId() {
		return specId;
	}

	public void setSpecId(String specId) {
		this.specId = specId;
	}

	public String getSpecName() {
		// Returns "" in place of null, so callers can concatenate without a null check.
		return specName == null ? "" : specName;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}

	public String getTeamImage() {
		// The stored value is a relative path; the full URL is rebuilt on each call, and a null
		// path gives "".
		return teamImage == null ? "" : "http://www.kidsapp.example/" + teamImage;
	}

	public void setTeamImage(String teamImage) {
		this.teamImage = teamImage;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getPromise() {
		return promise;
	}

	public void setPromise(String promise) {
		this.promise = promise;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * Order matters: showtime is set before the showtime_data loop, because the loop compares each
	 * row against it.
	 */
	public void parseJson(JSONObject json) throws JSONException {
		setChangci(CommonUtil.getProString(json, "changci"));
		setTeam_date(CommonUtil.getProString(json, "team_date"));
		setOrderId(CommonUtil.getProString(json, "order_id"));
		setTeamId(CommonUtil.getProString(json, "team_id"));
		setTeamName(CommonUtil.getProString(json, "team_name"));
		setSpecId(CommonUtil.getProString(json, "spec_id"));
		setSpecName(CommonUtil.getProString(json, "spec_name"));
		setTeamImage(CommonUtil.getProString(json, "team_image"));
		setPromise(CommonUtil.getProString(json, "promise"));
		setQuantity(CommonUtil.getProString(json, "quantity"));
		setPrice(CommonUtil.getProString(json, "price"));
		setContent(CommonUtil.getProString(json, "content"));
		setSummary(CommonUtil.getProString(json, "summary"));
		setNotice(CommonUtil.getProString(json, "notice"));
		setSpec_name(CommonUtil.getProString(json, "spec_name"));
		setShowtime(CommonUtil.getProString(json, "showtime"));

		if (json.has("showtime_data")) {
			// The regex needs the exact two-character CR LF separator; text separated by a bare LF
			// stays as one row.
			String[] rows = json.getString("showtime_data").split("\\r\\n");
			List<ItemBean> showTimeList = new ArrayList<>();
			for (String row : rows) {
				// Example: "10:00\r\n14:00" with showtime "14:00" gives two items using each row
				// as both values, and only the second is selected.
				ItemBean itemBean = new ItemBean(row, row);
				if (row.equals(showtime)) {
					itemBean.setSelected(true);
				}
				showTimeList.add(itemBean);
			}
			setShowTimeData(showTimeList);
		}

	}

}
