/*
 * Builds a category tree from JSON. parseJson sets this node's id and name, then recursively
 * parses the "child2" and "child3" arrays into child nodes. When an array is non-empty, it first
 * gets an extra entry for the whole parent category. parseListJson applies parseJson to every
 * element of a top-level array.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyBean implements Serializable, JsonParser {

	private static final long serialVersionUID = -2872584993774185103L;
	private String cate_id;
	private String cate_name;
	private String alias;
	/**
	 * Starts empty rather than null, and parseJson appends to it, so parsing the same instance
	 * twice doubles its entries.
	 */
	private ArrayList<NearbyBean> child2 = new ArrayList<NearbyBean>();
	private ArrayList<NearbyBean> child3 = new ArrayList<NearbyBean>();
	/**
	 * Defaults to "0"; parseJson never changes it, so only setIsxuan does.
	 */
	private String isxuan="0";

	public ArrayList<NearbyBean> getChild3() {
		return child3;
	}

	public void setChild3(ArrayList<NearbyBean> child3) {
		this.child3 = child3;
	}

	public ArrayList<NearbyBean> getChild2() {
		return child2;
	}

	public void setChild2(ArrayList<NearbyBean> child2) {
		this.child2 = child2;
	}

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getIsxuan() {
		return isxuan;
	}

	public void setIsxuan(String isxuan) {
		this.isxuan = isxuan;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		setCate_id(CommonUtil.getProString(json, "cate_id"));
		setCate_name(CommonUtil.getProString(json, "cate_name"));
		// Example: parent "X" with two child2 elements gives child2 three entries, "全部X" first,
		// then the two parsed children.
		if (json.has("child2")) {
			JSONArray childrenJSON = json.getJSONArray("child2");
			int count = childrenJSON.length();
			if (count > 0) {
				NearbyBean bean = new NearbyBean();
				// Relies on cate_id and cate_name having been set at the top of parseJson; moving
				// those lines below would give the extra entry null values.
				bean.setCate_id(getCate_id());
				bean.setCate_name("全部"+getCate_name());
				child2.add(bean);
			}
			for (int i = 0; i < count; i++) {
				NearbyBean bean = new NearbyBean();
				JSONObject itemJson = childrenJSON.getJSONObject(i);
				// Recursion: a JSONException thrown by a child propagates out of this parseJson.
				bean.parseJson(itemJson);
				child2.add(bean);
			}
		}
		// Same steps as for child2, but filling child3.
		if (json.has("child3")) {
			JSONArray childrenJSON = json.getJSONArray("child3");
			int count = childrenJSON.length();
			if (count > 0) {
				NearbyBean bean = new NearbyBean();
				bean.setCate_id(getCate_id());
				bean.setCate_name("全部"+getCate_name());
				child3.add(bean);
			}
			for (int i = 0; i < count; i++) {
				NearbyBean bean = new NearbyBean();
				JSONObject itemJson = childrenJSON.getJSONObject(i);
				bean.parseJson(itemJson);
				child3.add(bean);
			}
		}
	}

	/**
	 * Returns a list that is never null. Any JSONException, including one from a nested child,
	 * throws away everything parsed so far and returns an empty list.
	 */
	public static List<NearbyBean> parseListJson(JSONArray json) {
		List<NearbyBean> list = null;
		try {
			
			list = new ArrayList<NearbyBean>();
			int count = json.length();
			for (int i = 0; i < count; i++) {
				NearbyBean bean = new NearbyBean();
				JSONObject itemJson = json.getJSONObject(i);
				bean.parseJson(itemJson);
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = new ArrayList<NearbyBean>();
		}
		return list;
	}

}
