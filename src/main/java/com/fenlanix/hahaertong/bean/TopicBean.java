/*
 * Holds one discussion topic as plain strings: parseJson copies seven snake_case keys into the
 * fields through CommonUtil.getProString, and the getters only read them back, so a bean is filled
 * once from JSON and then displayed.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题，封面图片为相对路径
 */
public class TopicBean implements Serializable, JsonParser {

	private static final long serialVersionUID = 1L;

	private String topicId;
	private String title;
	private String comments; // 讨论数
	private String addTime;
	private String author;
	private String rcoverPath; // 大封面
	private String scoverpath; // 小封面

	public String getTopicId() {
		return topicId;
	}

	public String getTitle() {
		return title;
	}

	public String getComments() {
		return comments;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getAuthor() {
		return author;
	}

	public String getRcoverPath() {
		return rcoverPath;
	}

	public String getScoverpath() {
		return scoverpath;
	}

	/**
	 * Keys map one to one, e.g. rcover_path to rcoverPath and scover_path to scoverpath; comments
	 * stays a string, so a count must be parsed before any arithmetic.
	 */
	@Override
	public void parseJson(JSONObject json) throws JSONException {
		topicId = CommonUtil.getProString(json, "topic_id");
		title = CommonUtil.getProString(json, "title");
		comments = CommonUtil.getProString(json, "comments");
		addTime = CommonUtil.getProString(json, "add_time");
		author = CommonUtil.getProString(json, "author");
		rcoverPath = CommonUtil.getProString(json, "rcover_path");
		scoverpath = CommonUtil.getProString(json, "scover_path");
	}

}
