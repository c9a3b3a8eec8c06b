/*
 * Holds one reply under a topic: parseJson copies username, content and posttime through
 * CommonUtil.getProString, and the getters return them unchanged.
 */
package com.fenlanix.hahaertong.bean;

import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题下的一条讨论
 */
public class TopicResponseBean implements Serializable, JsonParser {

	private static final long serialVersionUID = 1L;

	private String username;
	private String content;
	private String posttime;

	public String getUsername() {
		return username;
	}

	public String getContent() {
		return content;
	}

	public String getPosttime() {
		return posttime;
	}

	/**
	 * Field names match their JSON keys exactly, and posttime keeps whatever string the server
	 * sent, with no date parsing.
	 */
	@Override
	public void parseJson(JSONObject json) throws JSONException {
		username = CommonUtil.getProString(json, "username");
		content = CommonUtil.getProString(json, "content");
		posttime = CommonUtil.getProString(json, "posttime");
	}

}
