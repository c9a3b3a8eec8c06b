/*
 * Holds one contest recording as strings filled by parseJson from snake_case keys through
 * CommonUtil.getProString; kudos and like are the only fields with setters, so they alone can
 * change after parsing.
 */
package com.fenlanix.hahaertong.modle;

import com.fenlanix.hahaertong.bean.JsonParser;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 萌宝录音列表中的一条录音。like为"1"时当前用户已送过花；kudos为送花数
 */
public class BabyDataBean implements JsonParser, Serializable {
	private static final long serialVersionUID = 1L;
	private String recordId;
	private String itemName;
	private String userId;
	private String plays;
	private String comments;
	private String kudos;
	private String like;

	public String getRecordId() {
		return recordId;
	}

	public String getItemName() {
		return itemName;
	}

	public String getUserId() {
		return userId;
	}

	public String getPlays() {
		return plays;
	}

	public String getComments() {
		return comments;
	}

	public String getKudos() {
		return kudos;
	}

	/**
	 * Stores the count as given; any increment, e.g. "11" to "12", is computed by the caller.
	 */
	public void setKudos(String kudos) {
		this.kudos = kudos;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		// record_id maps to recordId, item_name to itemName and user_id to userId; the other keys
		// share their field names.
		recordId = CommonUtil.getProString(json, "record_id");
		itemName = CommonUtil.getProString(json, "item_name");
		userId = CommonUtil.getProString(json, "user_id");
		plays = CommonUtil.getProString(json, "plays");
		comments = CommonUtil.getProString(json, "comments");
		kudos = CommonUtil.getProString(json, "kudos");
		like = CommonUtil.getProString(json, "like");
	}
}
