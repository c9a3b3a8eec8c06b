/*
 * Serves as both the response wrapper and the list item: parseJson on the outer object fills only
 * cxrs, building one ChuXingRenModel per array entry through parseItem, which fills the traveller
 * fields. The outer object's own traveller fields stay unset, and each item's cxrs stays null.
 */
package com.fenlanix.hahaertong.modle;

import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出行人。parseJson 读取 app_list_child 的结果，出行人列表在 cxrs 中，每一项也是一个 ChuXingRenModel
 */
public class ChuXingRenModel implements JsonParser, Serializable {
	private static final long serialVersionUID = 1L;
	private String childs_id;
	private String child_name;
	private String sex;
	private String type; // 大人/儿童
	private String birth;
	private String birth_month;
	private String card_num; // 证件号码
	private String user_id;
	/**
	 * Local selection state, not read from JSON; starts false and is changed with setXuanzhong.
	 */
	private boolean xuanzhong = false; // 列表中是否选中
	private ArrayList<ChuXingRenModel> cxrs;

	public String getChilds_id() {
		return childs_id;
	}

	public String getChild_name() {
		return child_name;
	}

	public String getSex() {
		return sex;
	}

	public String getType() {
		return type;
	}

	public String getBirth() {
		return birth;
	}

	public String getBirth_month() {
		return birth_month;
	}

	public String getCard_num() {
		return card_num;
	}

	public String getUser_id() {
		return user_id;
	}

	public boolean isXuanzhong() {
		return xuanzhong;
	}

	public void setXuanzhong(boolean xuanzhong) {
		this.xuanzhong = xuanzhong;
	}

	public ArrayList<ChuXingRenModel> getCxrs() {
		return cxrs;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		// A fresh list on each call, so a reparse replaces earlier items, and a response without
		// cxrs leaves an empty list rather than null.
		cxrs = new ArrayList<ChuXingRenModel>();
		if (json.has("cxrs")) {
			JSONArray array = json.getJSONArray("cxrs");
			for (int i = 0; i < array.length(); i++) {
				ChuXingRenModel model = new ChuXingRenModel();
				model.parseItem(array.getJSONObject(i));
				cxrs.add(model);
			}
		}
	}

	/**
	 * Private and separate from parseJson, so an item's own fields are filled here and its cxrs is
	 * never touched.
	 */
	private void parseItem(JSONObject json) {
		childs_id = CommonUtil.getProString(json, "childs_id");
		child_name = CommonUtil.getProString(json, "child_name");
		sex = CommonUtil.getProString(json, "sex");
		type = CommonUtil.getProString(json, "type");
		birth = CommonUtil.getProString(json, "birth");
		birth_month = CommonUtil.getProString(json, "birth_month");
		card_num = CommonUtil.getProString(json, "card_num");
		user_id = CommonUtil.getProString(json, "user_id");
	}
}
