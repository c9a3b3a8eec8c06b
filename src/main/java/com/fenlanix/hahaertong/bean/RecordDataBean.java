/*
 * Holds one voice recording. It can be filled from server JSON and persisted through the
 * property-to-column map from sqlMap. parseJson reads the server fields and turns the relative
 * file path into a full URL. The integer status fields hold the coded states described in the
 * comments below.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.android.core.db.beans.AbstractSqlMapBean;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordDataBean extends AbstractSqlMapBean implements
		Serializable, JsonParser {
	/**
	 * The fields have package access, so classes in the same package can read them without the
	 * getters.
	 */
	String courseId;
	String itemId, itemName, filePath;

	String bgsounds;
	/**
	 * Neither addTime nor isUpload is read by parseJson; they keep their defaults of 0 unless set
	 * directly.
	 */
	long addTime;

	int isUpload, status; // isUpload 是否已上传，0：未上传1:上传中，2：上传成功 -1，内容为空,视为录音失败

	int duration;

	/**
	 * nickname, kudos, plays, userId, username and comments come only from JSON; sqlMap has no
	 * columns for them.
	 */
	String nickname;
	int kudos;
	int plays;

	public int getPlays() {
		return plays;
	}

	public void setPlays(int plays) {
		this.plays = plays;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	String recordId;

	String userId;
	// 匿名用户名称
	String username;
	String comments;

	String activityId;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public int getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}

	/**
	 * 0，初始化，下载已停止/1,表示下载中/，2，表示下载成功/-1，下载失败,-2等待下载
	 * 
	 * @param status
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * 0，初始化，下载已停止/1,表示下载中/，2，表示下载成功/-1，下载失败,-2等待下载
	 * 
	 * @return
	 */
	public int getStatus() {
		return status;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	@Override
	public Map<String, String> sqlMap() {

		// sqlMap is an inherited field. It is built on the first call and reused afterwards, so
		// the map is created once per instance.
		if (sqlMap == null) {
			sqlMap = new HashMap<String, String>();
			// Keys are property names and values are column names; only the eleven entries below
			// are mapped.
			sqlMap.put("itemName", "item_name");

			sqlMap.put("courseId", "course_id");
			sqlMap.put("itemId", "item_id");
			sqlMap.put("addTime", "add_time");
			sqlMap.put("filePath", "file_path");
			sqlMap.put("isUpload", "is_upload");
			sqlMap.put("status", "status");
			sqlMap.put("duration", "duration");
			sqlMap.put("recordId", "record_id");
			sqlMap.put("bgsounds", "bgsounds");
			sqlMap.put("activityId", "activity_id");
		}
		return sqlMap;
	}

	@Override
	public void parseJson(JSONObject json) throws JSONException {
		setCourseId(CommonUtil.getProString(json, "course_id"));
		setActivityId(CommonUtil.getProString(json, "activity_id"));
		setBgsounds(CommonUtil.getProString(json, "bgsounds"));
		setDuration(CommonUtil.getProInt(json, "duration"));
		// The base URL is always prepended, even when "file_path" is missing, so filePath never
		// holds a bare server value.
		setFilePath("http://learn.kidsapp.example/" + CommonUtil.getProString(json, "file_path"));
		setItemId(CommonUtil.getProString(json, "item_id"));
		setItemName(CommonUtil.getProString(json, "item_name"));
		setRecordId(CommonUtil.getProString(json, "record_id"));
		// Parsed as an int using the codes given on getStatus.
		setStatus(CommonUtil.getProInt(json, "status"));
		setKudos(CommonUtil.getProInt(json, "kudos"));
		setPlays(CommonUtil.getProInt(json, "plays"));
		setNickname(CommonUtil.getProString(json, "nickname"));
		
		// Reads the "user_name" key into username; nickname comes from a separate "nickname" key.
		setUsername(CommonUtil.getProString(json, "user_name"));
		setUserId(CommonUtil.getProString(json, "user_id"));
		setComments(CommonUtil.getProString(json, "comments"));

	}

	public String getBgsounds() {
		return bgsounds;
	}

	public void setBgsounds(String bgsounds) {
		this.bgsounds = bgsounds;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getKudos() {
		return kudos;
	}

	public void setKudos(int kudos) {
		this.kudos = kudos;
	}

}
