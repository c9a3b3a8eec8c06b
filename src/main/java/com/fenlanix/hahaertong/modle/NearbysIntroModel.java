/*
 * Holds a store's introduction and its list of shops, parsed from one JSON object. parseJson reads
 * the scalar store details from a nested store object. It then passes the allshop array to
 * parseImage, which builds one ShopBean per element using ShopBean's own parseJson. Either part is
 * skipped when its key is absent, and the earlier values stay in place.
 */
package com.fenlanix.hahaertong.modle;

import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.bean.ShopBean;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbysIntroModel implements JsonParser {

	private String store_id;
	private String store_name;
	private String age;
	private String store_logo;
	private String store_banner;
	private String tel;
	private String address;
	private String description;
	private String allreservation;
	private String views;
	private ArrayList<ShopBean> allshop;

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getStore_logo() {
		return store_logo;
	}

	public void setStore_logo(String store_logo) {
		this.store_logo = store_logo;
	}

	public String getStore_banner() {
		return store_banner;
	}

	public void setStore_banner(String store_banner) {
		this.store_banner = store_banner;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAllreservation() {
		return allreservation;
	}

	public void setAllreservation(String allreservation) {
		this.allreservation = allreservation;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public ArrayList<ShopBean> getAllshop() {
		return allshop;
	}

	public void setAllshop(ArrayList<ShopBean> allshop) {
		this.allshop = allshop;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		// Every store field comes from the nested store object; if that object is missing, they
		// keep their prior values.
		if (json.has("store")) {
			// Uses a cast rather than getJSONObject, so a store value that isn't a JSONObject
			// throws ClassCastException instead of JSONException.
			JSONObject storeJson = (JSONObject) json.get("store");
			setStore_id(CommonUtil.getProString(storeJson, "store_id"));
			setStore_name(CommonUtil.getProString(storeJson, "store_name"));
			setAge(CommonUtil.getProString(storeJson, "age"));
			// Only the logo gets the fixed site prefix; store_banner below is stored exactly as
			// read.
			setStore_logo("http://www.kids-portal.example/"
					+ CommonUtil.getProString(storeJson, "store_logo"));
			setStore_banner(CommonUtil.getProString(storeJson, "store_banner"));
			setTel(CommonUtil.getProString(storeJson, "tel"));
			setAddress(CommonUtil.getProString(storeJson, "address"));
			setDescription(CommonUtil.getProString(storeJson, "description"));
			setAllreservation(CommonUtil.getProString(storeJson,
					"allreservation"));
			setViews(CommonUtil.getProString(storeJson, "views"));
		}
		if (json.has("allshop")) {
			JSONArray imagesJson = json.getJSONArray("allshop");

			// Replaces allshop outright with the newly parsed list; getJSONArray throws
			// JSONException when the value isn't an array.
			allshop = parseImage(imagesJson);
		}
	}

	public ArrayList<ShopBean> parseImage(JSONArray imagesJson) {
		int count = imagesJson.length();
		JSONObject item;
		ArrayList<ShopBean> list = new ArrayList<ShopBean>();
		for (int i = 0; i < count; i++) {
			try {
				item = imagesJson.getJSONObject(i);
				ShopBean bean = new ShopBean();
				bean.parseJson(item);
				list.add(bean);
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		return list;
	}

}
