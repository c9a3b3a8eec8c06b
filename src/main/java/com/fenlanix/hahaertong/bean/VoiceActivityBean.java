/*
 * Holds one recording contest read by parseJson from snake_case keys through
 * CommonUtil.getProString; all values stay strings, and getDefaultImage is the one getter that
 * changes its value on the way out, turning the stored relative path into a full address.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音活动（萌宝比赛），status为"1"时活动进行中，可以参加
 */
public class VoiceActivityBean implements Serializable, JsonParser {

	private static final long serialVersionUID = 1L;

	private String activityId;
	private String title;
	private String description;
	private String defaultImage;
	private String start_time;
	private String end_time;
	private String status;

	public String getActivityId() {
		return activityId;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * default_image 为相对路径，加上录音站点的地址
	 */
	public String getDefaultImage() {
		// A null path yields "" rather than the bare prefix, so callers get no half-built address;
		// otherwise the stored path is appended as is, e.g. "a/b.jpg" becomes the prefix followed
		// by "a/b.jpg".
		return defaultImage == null ? "" : "http://learn.kidsapp.example/" + defaultImage;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getStatus() {
		return status;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		activityId = CommonUtil.getProString(json, "activity_id");
		title = CommonUtil.getProString(json, "title");
		description = CommonUtil.getProString(json, "description");
		defaultImage = CommonUtil.getProString(json, "default_image");
		start_time = CommonUtil.getProString(json, "start_time");
		end_time = CommonUtil.getProString(json, "end_time");
		status = CommonUtil.getProString(json, "status");
	}

}
